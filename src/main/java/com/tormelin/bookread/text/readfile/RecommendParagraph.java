/*
 * Holds the server's recommend response for this block and passes the panel config's width to
 * RefreshableParagraph. No createView override is shown, so the view is the default empty
 * container.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * Books the server recommends inside a chapter: the place in the page their view goes.
 */
public class RecommendParagraph extends RefreshableParagraph<View> {
    public final Response9085Data data;

    public RecommendParagraph(Context context, StringBuffer source, TextPanelConfig config, Response9085Data data) {
        super(context, source, config.getWidth());
        this.data = data;
    }
}
