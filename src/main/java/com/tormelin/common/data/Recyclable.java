/*
 * ObjectPoolCenter.release calls onRelease on every release, even when the pool is full and drops
 * the object.
 */
package com.tormelin.common.data;

/**
 * An object that ObjectPoolCenter takes back: onRelease empties it before it is kept for reuse.
 */
public interface Recyclable {
    void onRelease();

    /**
     * Gives back what the parts it holds keep, while it stays in use.
     */
    void releaseParagraphs();
}
