/*
 * Groups string constants in nested classes, one class per page.
 */
package com.tormelin.analytics;

/**
 * Element ids of tracked views, by page.
 */
public final class TrackIds {
    private TrackIds() {
    }

    public static final class ReadPage {
        public static final String END_CHAPTER_PUSH = "read_page_end_chapter_push";
    }
}
