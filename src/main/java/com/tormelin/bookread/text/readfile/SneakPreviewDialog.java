package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.R;
import com.tormelin.frame.window.MessageDialog;

/**
 * Message dialog that shows title and message in the dialog_sneak_preview layout.
 */
public class SneakPreviewDialog extends MessageDialog {

    public SneakPreviewDialog(Context context, String title, String msg, boolean isDayMode) {
        super(context, title, msg, isDayMode);
    }

    @Override
    protected View createContentView(Context context) {
        // Replaces the parent dialog's layout.
        return View.inflate(context,
                R.layout.dialog_sneak_preview,
                null);
    }
}
