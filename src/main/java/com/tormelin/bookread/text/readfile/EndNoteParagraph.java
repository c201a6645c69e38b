/*
 * Holds the charge data of a chapter-end offer beside a paragraph sized to the config's width.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.beandata.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * The note at a chapter's end that offers a paid extra: the place in the page its view goes.
 */
public class EndNoteParagraph extends RefreshableParagraph<View> {
    public final TagChargeInfoDto data;

    public EndNoteParagraph(Context context, StringBuffer source, TagChargeInfoDto data, TextPanelConfig config) {
        // Only the width is taken from the config, and it is read once here.
        super(context, source, config.getWidth());
        this.data = data;
    }
}
