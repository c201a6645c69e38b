/*
 * Declares one touch callback that takes page coordinates and an event type.
 */
package com.tormelin.bookread.text.readfile;

/**
 * A paragraph that can take a touch on the page (MotionEvent action); true when it used it.
 */
public interface TouchParagraph {
    boolean onTouch(float x, float y, int eventType);
}
