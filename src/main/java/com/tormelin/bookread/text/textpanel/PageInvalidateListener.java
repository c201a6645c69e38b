/*
 * Single-method callback that receives the page to draw again.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * Told when a page must be drawn again.
 */
public interface PageInvalidateListener {
    void onInvalidate(PageBitmap page);
}
