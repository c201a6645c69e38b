/*
 * A BalancePanel built with no coin-pack callback, so its balance always takes the reading text
 * color. Once inflated, the whole row forwards clicks to the Listener set through setListener.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

/**
 * The balance row of the recharge sheet: BalancePanel, whose row is a link (to the book's
 * recharge offers).
 */
public class BalanceViewHolder extends BalancePanel {
    private Listener listener;

    public interface Listener {
        void onLinkClick(View view);

        void refresh();
    }

    public static class BalanceData extends BalancePanel.Data {
    }

    public BalanceViewHolder(ViewStub viewStub) {
        super(viewStub, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInflated(View view) {
        super.onInflated(view);
        // The listener is looked up at click time, so setListener may come after inflation; with
        // no listener a click does nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLinkClick(v);
            }
        });
    }
}
