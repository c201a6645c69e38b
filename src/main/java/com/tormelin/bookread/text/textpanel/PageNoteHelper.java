/*
 * Keeps one page's highlight rectangles and the highlightable paragraphs on it. init must run
 * after the page has its paragraphs: it picks out the HighlightParagraph ones, and addParagraph
 * adds more later. setHighlights hands in the list to draw, and draw fills each rectangle in its
 * color with one shared paint. clear drops both lists, while reset drops only the highlights.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.readfile.HighlightParagraph;

import java.util.ArrayList;
import java.util.List;

/**
 * The note highlights of one page and the paragraphs they can fall on; draw paints the
 * highlights over the page's text.
 */
public class PageNoteHelper {
    private final PageBitmap page;
    private final List<HighlightParagraph> paragraphs = new ArrayList<>();
    /**
     * Reused for every rectangle; only its color changes per highlight.
     */
    private final Paint paint = new Paint();
    private ArrayList<NoteHighlight> highlights;
    private boolean latestPage;

    public PageNoteHelper(PageBitmap page) {
        this.page = page;
    }

    /**
     * Call once per fill of the page; a second call without clear in between adds the page's
     * paragraphs again.
     */
    public void init() {
        paint.setStyle(Paint.Style.FILL);
        for (Object paragraph : page.getParagraphs()) {
            if (paragraph instanceof HighlightParagraph) {
                paragraphs.add((HighlightParagraph) paragraph);
            }
        }
    }

    public void setHighlights(ArrayList<NoteHighlight> highlights) {
        // Keeps the caller's list itself, so later changes to that list show in the next draw.
        this.highlights = highlights;
    }

    public List<NoteHighlight> getHighlights() {
        return highlights;
    }

    public boolean isActive() {
        // An empty list counts as inactive, though draw would accept it and paint nothing.
        return highlights != null && !highlights.isEmpty();
    }

    public void addParagraph(HighlightParagraph paragraph) {
        paragraphs.add(paragraph);
    }

    public void setLatestPage(boolean latestPage) {
        this.latestPage = latestPage;
    }

    public void draw(Canvas canvas) {
        // Null means no highlights, and draw then does nothing.
        if (highlights == null) {
            return;
        }
        for (NoteHighlight highlight : highlights) {
            paint.setColor(highlight.color);
            // Rectangles are used in the canvas's coordinates as given; nothing here offsets them.
            canvas.drawRect(highlight.rect, paint);
        }
    }

    public void clear() {
        highlights = null;
        paragraphs.clear();
    }

    public void reset() {
        // The paragraphs are kept, so new highlights can be set on the same page.
        highlights = null;
    }

    public void destroy() {
        clear();
    }

    /**
     * One filled rectangle and its ARGB color.
     */
    public static class NoteHighlight {
        public final RectF rect;
        public final int color;

        public NoteHighlight(RectF rect, int color) {
            this.rect = rect;
            this.color = color;
        }
    }
}
