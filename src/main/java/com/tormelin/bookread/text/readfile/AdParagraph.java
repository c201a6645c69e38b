/*
 * Page paragraph holding a remove-ads offer (DelAdInfo) whose view is placed in the page; its
 * width is the text panel's width.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.content.response.DelAdInfo;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * An offer to read without ads, in the page: the place in the page its view goes.
 */
public class AdParagraph extends RefreshableParagraph<View> {
    public final DelAdInfo data;

    public AdParagraph(Context context, StringBuffer source, DelAdInfo data, TextPanelConfig config) {
        super(context, source, config.getWidth());
        this.data = data;
    }

    public AdParagraph(AdParagraph other) {
        super(other);
        // The copy shares the same DelAdInfo object, since only the reference is assigned.
        data = other.data;
    }
}
