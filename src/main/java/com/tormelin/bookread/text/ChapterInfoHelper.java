/*
 * Static slot, shared by all screens, for the last chapter cached as locked. cacheChapterInfo
 * overwrites it and both getters read it back. volatile makes a write on one thread visible to
 * reads on another.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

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

    /**
     * The chapter a pay screen on activity is about: the one last found locked.
     */
    public static BookChapterInfo getChapterInfo(Activity activity) {
        // Gives the same cached chapter for any activity, or null before the first
        // cacheChapterInfo.
        return lockedChapter;
    }
}
