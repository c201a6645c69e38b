package com.tormelin.bookread.text.readfile;

/**
 * <p> The interface to provide information of specific chapter</br></p>
 */
public interface ChapterInfoProvider {
    BookChapterInfo getChapterInfo();
}
