/*
 * Builds a two-line tip, each line a label and a price joined by two spaces, and hands it with
 * true to the tip window.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.commonlib.common.TipPopupWindow;

/**
 * The tip of an SVIP instalment plan: what is paid from today and in total.
 */
public class InstallmentTipPopup extends TipPopupWindow {
    public InstallmentTipPopup(Context context, String tip1, String price1, String tip2, String price2) {
        super(context, tip1 + "  " + price1 + "\n" + tip2 + "  " + price2, true);
    }
}
