/*
 * No behaviour of its own; it binds and clicks as ChapterPayOptionHolder does.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The half-screen pay option of the whole book.
 */
public class ChapterPayFullBuyViewHolder extends ChapterPayOptionHolder {
    public ChapterPayFullBuyViewHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
