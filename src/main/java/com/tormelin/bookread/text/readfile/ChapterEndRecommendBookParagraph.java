/*
 * Keeps the recommendation data, public and final, beside a paragraph sized to the text panel's
 * width; the data is set once in the constructor.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * A book recommended at a chapter's end: the place in the page its view goes.
 */
public class ChapterEndRecommendBookParagraph extends RefreshableParagraph<View> {
    public final EndChapterPushDto data;

    public ChapterEndRecommendBookParagraph(Context context, StringBuffer source, EndChapterPushDto data, TextPanelConfig config) {
        super(context, source, config.getWidth());
        this.data = data;
    }
}
