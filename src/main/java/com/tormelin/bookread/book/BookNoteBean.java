/*
 * The colour is private with no setter, while start and end are public, so a note's range can move
 * but its colour stays fixed.
 */
package com.tormelin.bookread.book;

/**
 * A note the user made on a chapter: the text from start to end (chapter offsets) in a colour.
 */
public class BookNoteBean {
    public long start;
    public long end;
    private int color;

    public BookNoteBean(long start, long end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
