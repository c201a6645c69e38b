/*
 * Builds one AlertDialog in the constructor. With no custom view it uses the builder's own title
 * and message. Otherwise it fills the custom view's R.id.title and R.id.message and colours them
 * and the background by day mode. The OK button has no listener, so it only dismisses, and
 * showDialog reshows the same dialog.
 */
package com.tormelin.frame.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.reader.R;

/**
 * A dialog with a title, a message and an OK button, in day or night colours. A subclass may give
 * its own content view (createContentView) with a title and a message view; an empty title is
 * hidden.
 */
public class MessageDialog {
    private final AlertDialog dialog;

    public MessageDialog(Context context, String title, String message) {
        // The three-argument form uses day colours.
        this(context, title, message, true);
    }

    public MessageDialog(Context context, String title, String message, boolean isDayMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
        // Called from the constructor, before a subclass's constructor body has run, so an
        // override can't rely on the subclass's own fields.
        View content = createContentView(context);
        if (content == null) {
            builder.setTitle(title).setMessage(message);
        } else {
            // The custom view must contain TextViews with these ids, since findViewById's result
            // goes straight to bindText.
            bindText(content.findViewById(R.id.title), title, isDayMode);
            bindText(content.findViewById(R.id.message), message, isDayMode);
            content.setBackgroundColor(isDayMode ? Color.WHITE : Color.parseColor("#2B2B2B"));
            builder.setView(content);
        }
        dialog = builder.create();
    }

    private static void bindText(TextView view, String text, boolean isDayMode) {
        view.setText(text);
        // Null or empty text hides the view, so a dialog with no title shows only the message.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setTextColor(isDayMode ? Color.parseColor("#222222") : Color.parseColor("#B0B0B0"));
    }

    /**
     * The view with the title and the message; null shows them as the plain dialog's.
     */
    protected View createContentView(Context context) {
        return null;
    }

    public void showDialog() {
        dialog.show();
    }
}
