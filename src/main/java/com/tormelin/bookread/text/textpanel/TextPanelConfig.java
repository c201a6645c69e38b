/*
 * Paint, width and mode are fixed at construction; only a version counter changes, and refresh
 * only raises it.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * How a chapter's text is set: the paint it is measured with, the width of a line and the
 * type-set mode. TypesetConfig and TxtTypeSet are other names of this one config. refresh tells
 * the paragraphs that the paint changed, so they set their lines again.
 */
public class TextPanelConfig {
    private final Paint paint;
    private final int width;
    private final int typeSetMode;
    /**
     * Starts at 0 and rises by one per refresh, so a holder comparing a stored value with this one
     * can tell that the paint changed.
     */
    private int version;

    public TextPanelConfig(Paint paint, int width, int typeSetMode) {
        this.paint = paint;
        this.width = width;
        this.typeSetMode = typeSetMode;
    }

    public int getWidth() {
        return width;
    }

    public Paint getPaint() {
        // Returns the shared paint itself, so changes made through it reach every user of this
        // config.
        return paint;
    }

    public int getTypeSetMode() {
        return typeSetMode;
    }

    public int getVersion() {
        return version;
    }

    public void refresh() {
        version++;
    }
}
