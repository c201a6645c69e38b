package com.tormelin.frame.window;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a title, a message and an OK button.
 */
public class MessageDialog {
    private final AlertDialog dialog;

    public MessageDialog(Context context, String title, String message) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public void showDialog() {
        dialog.show();
    }
}
