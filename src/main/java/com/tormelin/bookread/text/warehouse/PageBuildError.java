/*
 * Logs the throwable locally, then sends it to analytics tagged page_build, with the chapter's log
 * message as a JSON parameter.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a failed page build with the chapter it was built from.
 */
public final class PageBuildError {
    private PageBuildError() {
    }

    public static void report(Throwable e, BookChapterInfo chapterInfo) {
        ErrorLogger.log(e);
        JSONObject params = new JSONObject();
        try {
            // A null chapter is sent as an empty string, and a JSONException from put is ignored
            // so the report still goes out.
            params.put("chapter", chapterInfo == null ? "" : chapterInfo.getLogMessage());
        } catch (JSONException ignored) {
        }
        Analytics.reportExceptionJson(e, params, "page_build");
    }
}
