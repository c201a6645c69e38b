/*
 * Adds nothing to ChapterPayOptionHolder: title, theme and the click that hands its action to the
 * reader all come from there.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The half-screen pay option of all the locked chapters as one batch.
 */
public class ChapterPayAllBatchViewHolder extends ChapterPayOptionHolder {
    public ChapterPayAllBatchViewHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
