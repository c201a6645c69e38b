/*
 * create checks that the chapter has paragraphs and wraps it in a new PageTxtReader each time;
 * release does nothing.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PageTxtReader;

import java.io.IOException;

/**
 * Opens a reader on a chapter for one page build; release takes it back (null when the open
 * failed). A reader over the chapter's paragraphs holds nothing to free.
 */
public class TxtReaderFactory {
    public PageTxtReader create(BookChapterInfo chapterInfo) throws IOException {
        // A null chapter or one with no paragraphs fails with an IOException naming the chapter,
        // so callers handle it like a failed open.
        if (chapterInfo == null || chapterInfo.paragraphs.isEmpty()) {
            throw new IOException("No text for " + (chapterInfo == null ? "no chapter" : chapterInfo.getLogMessage()));
        }
        return new PageTxtReader(chapterInfo);
    }

    public void release(BookChapterInfo chapterInfo, PageTxtReader reader) {
    }
}
