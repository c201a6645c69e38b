/*
 * Single-method interface; implementers show themselves again from the data they already hold.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * Something on the page that can show itself again with its current data.
 */
public interface Refreshable {
    void refresh();
}
