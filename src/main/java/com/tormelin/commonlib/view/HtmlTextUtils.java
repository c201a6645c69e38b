/*
 * Turns server HTML into styled text with Html.fromHtml in legacy mode, optionally keeping line
 * breaks and trimming. parseWithTags can keep a <last_icon> tag as literal text by escaping it
 * before the parse.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;

/**
 * Texts of the server with HTML marks (b, font color, br) made into styled text.
 */
public final class HtmlTextUtils {
    private HtmlTextUtils() {
    }

    public static CharSequence parse(Context context, String html, int flags, boolean trim, boolean keepLines, int color) {
        if (html == null) {
            return "";
        }
        // HTML treats a newline as a space, so keepLines turns each newline into <br> to keep the
        // break.
        CharSequence text = Html.fromHtml(keepLines ? html.replace("\n", "<br>") : html, Html.FROM_HTML_MODE_LEGACY);
        // Trimming goes through toString, which drops all spans.
        return trim ? text.toString().trim() : text;
    }

    /**
     * Like parse; an unknown tag stays in the text as written, with a space after it, for the
     * caller to put its span on (SpeedTipView's icon covers the 11 characters before the last).
     */
    public static CharSequence parseWithTags(Context context, String html, int flags, boolean trim, boolean keepLines, int color, boolean keepTags) {
        if (html == null) {
            return "";
        }
        return keepTags ? parse(context, html.replace("<last_icon>", "&lt;last_icon&gt; "), flags, trim, keepLines, color)
                : parse(context, html, flags, trim, keepLines, color);
    }
}
