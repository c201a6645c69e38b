/*
 * Adds nothing to ChapterPayOptionHolder; only the type tells this option apart.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The half-screen pay option of unlocking the previewed chapter.
 */
public class ChapterPayPreviewUnlockViewHolder extends ChapterPayOptionHolder {
    public ChapterPayPreviewUnlockViewHolder(ViewStub viewStub) {
        super(viewStub);
    }
}
