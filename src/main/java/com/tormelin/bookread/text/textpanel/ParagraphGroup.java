/*
 * Holds one volatile flag, so a stop set on one thread is seen by the thread doing the layout.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * The paragraphs of a page laid out together; interrupting the group stops their layout.
 */
public class ParagraphGroup {
    private volatile boolean interrupt;

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isInterrupt() {
        return interrupt;
    }
}
