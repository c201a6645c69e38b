/*
 * Balance line on the buy panel. After the stub inflates, bindContent writes coins and gift coins
 * into one formatted string. applyTheme colors it red while the callback reports the coin pack
 * shown, and otherwise uses the reading text color.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;

/**
 * The user's balance on the buy panel: coins and gift coins; red while the coin shop shows
 * (the balance is not enough).
 */
public class BalancePanel extends BaseContentView<BalancePanel.Data> {
    /**
     * May be null, as BalanceViewHolder passes none; applyTheme then treats the coin pack as not
     * shown.
     */
    private final Callback callback;
    private TextView balance;

    public interface Callback {
        boolean isCoinPackShown();
    }

    public static class Data {
        public int money;
        public int giftMoney;
    }

    public BalancePanel(ViewStub viewStub, Callback callback) {
        super(viewStub);
        this.callback = callback;
    }

    @Override
    protected void onInflated(View view) {
        balance = view.findViewById(R.id.balance);
    }

    @Override
    protected void bindContent(View view, Data data) {
        // For example, money 120 and giftMoney 30 fill the pay_balance format's two arguments.
        balance.setText(view.getContext().getString(R.string.pay_balance, data.money, data.giftMoney));
    }

    @Override
    public void applyTheme() {
        // Does nothing before inflation, while balance is still null.
        if (balance != null) {
            boolean lacking = callback != null && callback.isCoinPackShown();
            // The normal color follows day or night mode through ReadSettings.
            balance.setTextColor(lacking ? Color.parseColor("#d22a2a") : ReadSettings.getInstance().getTextColor());
        }
    }
}
