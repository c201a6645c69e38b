/*
 * Holder class for purchase payload types; it cannot be instantiated.
 */
package com.tormelin.bookread.text;

/**
 * What a purchase from the reader carries.
 */
public final class PayParams {
    private PayParams() {
    }

    /**
     * A batch of chapters: the next value chapters.
     */
    public static class BatchBuyData {
        /**
         * The chapter count, which TextViewerActivity sends as the buy request's count.
         */
        public int value;
        public boolean fromBatch;
    }
}
