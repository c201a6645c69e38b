/*
 * Wraps the recharge button of the insufficient-coins panel. onInflated wires the button,
 * bindContent sets its label from the response, and applyTheme colours it by day or night mode.
 * The listener both supplies the recharge URL and receives it back on click.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * The recharge entry of the older pay panel, shown when the coins are not enough: a click opens
 * the recharge page of the chapter.
 */
public class RechargePart extends BaseContentView<Response_20002_AmountNotEnough> implements View.OnClickListener {
    private final RechargeListener listener;
    private TextView recharge;

    public interface RechargeListener extends PartListener {
        void onRecharge(String url);

        String getRechargeUrl();
    }

    public RechargePart(ViewStub viewStub, RechargeListener listener) {
        super(viewStub);
        this.listener = listener;
    }

    @Override
    protected void onInflated(View view) {
        recharge = view.findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
    }

    @Override
    protected void bindContent(View view, Response_20002_AmountNotEnough data) {
        // An empty rechargeText falls back to the recharge string resource, and the listener is
        // told afterwards that the content changed.
        recharge.setText(StringUtils.isEmpty(data.rechargeText) ? view.getContext().getString(R.string.recharge) : data.rechargeText);
        listener.onContentChanged();
    }

    @Override
    public void applyTheme() {
        // recharge stays null until the stub is inflated, so a theme change before that point is
        // skipped.
        if (recharge != null) {
            recharge.setBackground(DrawableUtils.createRoundRect(recharge.getContext(), isDayMode() ? 0xfffb606e : 0xff733438, DensityUtils.dp2px(20)));
        }
    }

    @Override
    public void onClick(View v) {
        // The URL is asked for at click time rather than stored, so each click gets the listener's
        // current answer.
        listener.onRecharge(listener.getRechargeUrl());
    }
}
