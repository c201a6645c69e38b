package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Keeps the chapter that was last found locked, for the pay screens.
 */
public final class ChapterInfoHelper {
    private static volatile BookChapterInfo lockedChapter;

    private ChapterInfoHelper() {
    }

    public static void cacheChapterInfo(BookChapterInfo chapterInfo) {
        lockedChapter = chapterInfo;
    }

    public static BookChapterInfo getLockedChapter() {
        return lockedChapter;
    }
}
