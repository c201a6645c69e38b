/*
 * Adapts a non-text block to the paragraph API as a single line holding one character. Line
 * queries answer with the block's top and a zero width, and drawing on the page only advances y by
 * the height. The page-level layout converts a baseline into a block top and hands off to
 * layout(x, y, availableHeight), which subclasses override to size the block.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.text.textpanel.PageBitmap;

/**
 * A block in the page that isn't text (a divider, an image, a view): one "line" of the block's
 * height, always shown whole; near the page's foot it may reach past the content area.
 */
public abstract class SpacerParagraph extends BaseParagraph {
    private float top;
    private float height;

    protected SpacerParagraph(StringBuffer source) {
        super(source);
    }

    protected SpacerParagraph(SpacerParagraph other) {
        super(other);
    }

    public float getTop() {
        return top;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Places the block with its top at y; returns its bottom.
     */
    public float layout(float x, float y, int availableHeight) {
        // The base block takes no room, so unless a subclass overrides this method the returned
        // bottom equals y.
        top = y;
        height = 0;
        return y;
    }

    public void draw(Canvas canvas, Paint paint) {
    }

    public boolean canDraw() {
        // laidOut is set by the page-level layout and cleared by recycle, so a recycled block
        // neither draws nor hit-tests until it is laid out again.
        return laidOut;
    }

    @Override
    public void recycle() {
        laidOut = false;
    }

    public boolean hitTest(float x, float y) {
        // Both edges count as a hit: with top 60 and height 100, both y 60 and y 160 hit.
        // Subclasses that override getTop or getHeight change this range.
        return laidOut && y >= getTop() && y <= getTop() + getHeight();
    }

    public boolean onTouch(float x, float y, int eventType) {
        return false;
    }

    /**
     * y is a text baseline: the block starts one text size above it, and gives back the baseline
     * one text size below its bottom.
     */
    @Override
    public float layout(PageBitmap page, Paint paint, float y, boolean onlyMeasure, int maxY, boolean landscape) {
        // For example, with text size 40, y 100 and maxY 1000, the block starts at 60 with 940 of
        // room. A block of height 200 then ends at 260, and the next baseline is 300.
        float textSize = getLayoutTextSize();
        float blockTop = y - textSize;
        float bottom = layout(0, blockTop, (int) (maxY - blockTop));
        laidOut = true;
        lastLine = -1;
        return bottom + textSize;
    }

    @Override
    public void drawNoteOverlay(PageBitmap pageBitmap, Canvas canvas, Paint paint, BookNoteBean aMarkDrawBean) {
        canvas.save();
        // The canvas is shifted by the left padding, so draw can work with x starting at 0 inside
        // the block.
        canvas.translate(getLeftPadding(), 0);
        draw(canvas, paint);
        canvas.restore();
    }

    @Override
    protected int lineStartAt(int line) {
        return line <= 0 ? 0 : data.length();
    }

    @Override
    public void layout() {
    }

    @Override
    public int getCharCount() {
        // The block counts as one character and is never empty, whatever its source text holds.
        return 1;
    }

    @Override
    public boolean isPictureOnly() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public float getLineY(int line) {
        return getTop();
    }

    @Override
    public float getLineWidth(int line) {
        return 0;
    }

    @Override
    public float drawOnPage(PageBitmap pageBitmap, Paint paint, float y, boolean drawBackground, int line, boolean lastLine) {
        // Nothing is painted here; the caller's y just moves past the block.
        return y + getHeight();
    }

    @Override
    public int getLineAt(int line, float x) {
        return 0;
    }

    @Override
    public String getTextAt(float x, float y) {
        return null;
    }
}
