/*
 * Implementers report whether they are visible, show themselves again from current data and react
 * to being seen.
 */
package com.tormelin.common;

/**
 * A part of a pay panel that shows itself when it has data: the panel refreshes and exposes its
 * parts through this.
 */
public interface ContentPart {
    boolean isShowing();

    void refreshView();

    void onExposed();
}
