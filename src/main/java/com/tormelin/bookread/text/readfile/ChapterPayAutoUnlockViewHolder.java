/*
 * Behaves exactly as ChapterPayOptionHolder; only the type tells this option apart.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The half-screen pay option of unlocking the next chapters as they come.
 */
public class ChapterPayAutoUnlockViewHolder extends ChapterPayOptionHolder {
    public ChapterPayAutoUnlockViewHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
