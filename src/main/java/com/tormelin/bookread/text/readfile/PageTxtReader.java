/*
 * Steps through a chapter's paragraph list by chapter offset. A lookup finds the paragraph holding
 * the offset, reading returns it and jumps to its end, and the moves go forward or back one
 * paragraph. The list must be in offset order and is the chapter info's own list.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.ChapterReadSource;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.readfile.ReadFileData;

import java.util.List;

/**
 * Reads a chapter's paragraphs from an offset. The location is a chapter offset; reading hands
 * out the paragraph that holds it and moves to that paragraph's end.
 */
public class PageTxtReader implements ChapterReadSource, ChapterInfoProvider {
    private final BookChapterInfo chapterInfo;
    private final List<ReadFileData> paragraphs;
    private long location;

    public PageTxtReader(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        // Shares the chapter info's list rather than copying it.
        this.paragraphs = chapterInfo.paragraphs;
    }

    @Override
    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public long getSize() {
        return chapterInfo.fileSize;
    }

    public String getFileName() {
        return chapterInfo.bookId + "/" + chapterInfo.chapterId;
    }

    @Override
    public long getLocation() {
        return location;
    }

    /**
     * A negative offset goes to the start, one past the end to the end.
     */
    public void seek(long offset, boolean exact) {
        // The exact flag is ignored; with size 500, -3 gives 0 and 600 gives 500.
        location = Math.max(0, Math.min(offset, getSize()));
    }

    @Override
    public int getParagraphIndexAt(long offset) {
        for (int i = 0; i < paragraphs.size(); i++) {
            ReadFileData data = paragraphs.get(i);
            // The first paragraph ending past the offset wins. With paragraphs [0,100) and
            // [100,250), 120 gives 1 and 250 gives -1, and an offset in a gap before a start also
            // gives -1.
            if (offset < data.start + data.getLength()) {
                return offset < data.start ? -1 : i;
            }
        }
        return -1;
    }

    /**
     * Null at the chapter's end.
     */
    @Override
    public ReadFileData getReadData() {
        int index = getParagraphIndexAt(location);
        if (index < 0) {
            return null;
        }
        ReadFileData data = paragraphs.get(index);
        // Moving to the end makes the next call return the following paragraph.
        location = data.start + data.getLength();
        return data;
    }

    public ParagraphData readParagraph() {
        return getReadData();
    }

    public void moveToNextParagraph() {
        // At the end or in a gap, the location stays put.
        int index = getParagraphIndexAt(location);
        if (index >= 0) {
            ReadFileData data = paragraphs.get(index);
            location = data.start + data.getLength();
        }
    }

    /**
     * From inside a paragraph to its start; from a paragraph's start (or the end) to the start of
     * the one before.
     */
    public void moveToPreviousParagraph() {
        // With the paragraphs above, 120 goes to 100, 100 goes to 0 and 250 goes to 100; an empty
        // list sends the location to 0.
        int index = getParagraphIndexAt(location);
        if (index < 0) {
            index = paragraphs.size();
        } else if (location > paragraphs.get(index).start) {
            location = paragraphs.get(index).start;
            return;
        }
        location = index > 0 ? paragraphs.get(index - 1).start : 0;
    }
}
