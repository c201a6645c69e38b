/*
 * Shows the whole-book offer's title with a check box that any tap on the part toggles;
 * isFullBuyChecked reads the check back and reset clears it.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;

/**
 * The offer to buy the whole book, with its check: a checked offer buys the book after a
 * recharge.
 */
public class FullBuyPart extends BaseContentView<WholeBookBuy> implements View.OnClickListener {
    private ImageView check;
    private TextView title;

    public FullBuyPart(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void onInflated(View view) {
        check = view.findViewById(R.id.full_buy_check);
        title = view.findViewById(R.id.full_buy_title);
        // The whole inflated view is the tap target, not just the box.
        view.setOnClickListener(this);
    }

    @Override
    protected void bindContent(View view, WholeBookBuy offer) {
        title.setText(offer.title);
    }

    @Override
    public void applyTheme() {
        // Before inflation title is null, so theming is skipped.
        if (title != null) {
            title.setTextColor(ReadSettings.getInstance().getTextColor());
            // Day and night use separate selector drawables; the selected state picks the checked
            // image.
            check.setImageResource(isDayMode() ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
        }
    }

    @Override
    public void onClick(View v) {
        check.setSelected(!check.isSelected());
    }

    public boolean isFullBuyChecked() {
        // A hidden part never counts as checked, even if its box was left selected.
        return isShowing() && check.isSelected();
    }

    @Override
    public void reset() {
        if (check != null) {
            check.setSelected(false);
        }
        super.reset();
    }
}
