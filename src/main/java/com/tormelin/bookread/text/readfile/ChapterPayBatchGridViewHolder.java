/*
 * No behaviour of its own; it binds and clicks as ChapterPayOptionHolder does.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The half-screen pay option of a batch of the next chapters.
 */
public class ChapterPayBatchGridViewHolder extends ChapterPayOptionHolder {
    public ChapterPayBatchGridViewHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
