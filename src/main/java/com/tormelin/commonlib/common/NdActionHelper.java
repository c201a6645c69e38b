package com.tormelin.commonlib.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.LogUtil;

/**
 * Runs an action link from a view or a context: readbook opens the reader on the book (and chapter) it names;
 * a link it can't run is logged.
 */
public final class NdActionHelper {
    public static final String READ_BOOK = "readbook";

    private NdActionHelper() {
    }

    public static boolean execute(View view, String link) {
        return execute(view.getContext(), link);
    }

    public static boolean execute(Context context, String link) {
        NdAction.ActionUrl action = NdAction.ActionUrl.parse(link);
        if (action == null || !READ_BOOK.equalsIgnoreCase(action.getName()) || action.getParameter("bookid") == null) {
            LogUtil.error("Unknown action " + link);
            return false;
        }
        Intent intent = new Intent(context, TextViewerActivity.class)
                .putExtra(TextViewerActivity.EXTRA_BOOK_ID, action.getParameter("bookid"))
                .putExtra(TextViewerActivity.EXTRA_CHAPTER_ID, action.getParameter("chapterid"));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Reports that an action link was shown to the user.
     */
    public static void reportSaExpose(String link) {
        if (link != null && !link.isEmpty()) {
            AnalyticsTracker.trackElement(null, null, 0, null, null, link, true);
        }
    }
}
