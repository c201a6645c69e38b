/*
 * Fixtures for the text engine's tests. One builds a chapter with a chosen number of numbered body
 * paragraphs, followed by the end divider and the end card. The other builds a page builder with a
 * fixed view size and a refreshed paint.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.warehouse.PageBuilder;
import com.tormelin.bookread.text.warehouse.TxtReaderFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * Chapters and a page builder for the engine's tests.
 */
public final class Chapters {
    public static final String PARAGRAPH = "The lamp at the top of the tower had burned every night for forty years, "
            + "and for thirty of them Elias had been the one to light it.";

    private Chapters() {
    }

    /** A chapter of count body paragraphs, then the end divider and the end card. */
    public static BookChapterInfo sample(int count) {
        BookChapterInfo info = new BookChapterInfo();
        info.bookId = "123";
        info.chapterId = "1";
        info.chapterName = "Chapter 1";
        for (int i = 0; i < count; i++) {
            // Type 2 paragraphs form the body, and the leading index makes each text distinct. For
            // example, sample(3) gives "0 The lamp…", "1 …" and "2 …", then the divider and the
            // card, five paragraphs in all.
            info.addParagraph(2, i + " " + PARAGRAPH, null);
        }
        info.addParagraph(10, "--DIVIDER--", null);
        EndChapterPushDto push = new EndChapterPushDto();
        push.title = "Next: Chapter 2";
        push.buttonText = "Read on";
        push.href = "ndaction:readbook?bookid=123&chapterid=2";
        // Only the end card carries a push object. Its href points to the next chapter of the same
        // book "123".
        info.addParagraph(11, "--PUSH--", push);
        return info;
    }

    public static PageBuilder builder() {
        PageBuilder builder = new PageBuilder(RuntimeEnvironment.getApplication());
        builder.readerFactory = new TxtReaderFactory();
        // A fixed 320 by 470 area gives every test that uses this builder the same page layout.
        builder.setViewSize(320, 470);
        builder.refreshPaint();
        return builder;
    }
}
