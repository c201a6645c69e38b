/*
 * Shows a confirm dialog for buying the whole book: OK turns the params into a HalfScreenAction
 * for ReaderActions, and cancel just closes the dialog.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ReaderActions;

/**
 * Asks whether to buy the whole book; yes hands the purchase to the reader.
 */
public final class BuyDialog {
    private BuyDialog() {
    }

    public static void show(Activity activity, BuyDialogParams params) {
        new AlertDialog.Builder(activity).setMessage(R.string.buy_whole_book)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // params is read when OK is tapped, so its type and fromReader at that moment
                    // go into the action, with fromReader becoming reload.
                    HalfScreenAction action = new HalfScreenAction();
                    action.type = params.type;
                    action.reload = params.fromReader;
                    ReaderActions.handleAction(action);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
