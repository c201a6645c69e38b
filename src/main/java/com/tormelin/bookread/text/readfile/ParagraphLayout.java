/*
 * Declares the two calls a paragraph's layout answers from outside: stopping a layout that is
 * running, and releasing what the layout holds.
 */
package com.tormelin.bookread.text.readfile;

/**
 * What a paragraph's layout can be asked to do from outside: stop a layout under way, and give
 * back what it holds.
 */
public interface ParagraphLayout {
    void interruptLayout();

    void onRelease();
}
