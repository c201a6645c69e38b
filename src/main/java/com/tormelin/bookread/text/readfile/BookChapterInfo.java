/*
 * Holds one chapter's text as a list of paragraph records, plus the chapter's ids, lock state,
 * notes and server extras. addParagraph is the only path here that keeps paragraph starts and
 * fileSize in step.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.readfile.ReadFileData;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a book as the reader holds it: its paragraphs laid end to end from offset 0
 * (fileSize is their total length), its notes and the server's extras for it.
 */
public class BookChapterInfo {
    public String bookId;
    public String chapterId;
    public String chapterName;
    public long fileSize;
    public String assistantPath;
    /** True while the chapter needs payment: only its preview can be read. */
    public boolean locked;
    public boolean supportBannerInjectOnContent;
    public ReadPageInsertAdInfo readPageInsertAdInfo;
    public List<BookNoteBean> bookNoteBeans;
    public int watermarkParaIndex;
    public WaterMark waterMark;
    /**
     * Filled in order by addParagraph; each record's start equals the sum of the lengths before
     * it.
     */
    public final List<ReadFileData> paragraphs = new ArrayList<>();
    /** A locked chapter's pay info (Action_20018_Response), or the answer of a buy (BuyResponse). */
    public Object response;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * A locked chapter shows its preview on one page.
     */
    public boolean hasPreview() {
        return locked;
    }

    /**
     * Appends a paragraph; its text ends with the line break that closes it.
     */
    public void addParagraph(int type, String text, Object payload) {
        // The closing break is added only when missing, so text that already ends in a line break
        // doesn't get a second one.
        ReadFileData data = new ReadFileData(type, text.endsWith("\n") ? text : text + "\n", payload);
        // The start is the size so far: after a first paragraph of length 10, the second starts at
        // 10 and fileSize becomes 10 plus its length.
        data.setStart(fileSize);
        fileSize += data.getLength();
        paragraphs.add(data);
    }

    /**
     * The chapter as analytics events carry it.
     */
    public String getSensorsData() {
        return "{\"book_id\":\"" + bookId + "\",\"chapter_id\":\"" + chapterId + "\"}";
    }

    public String getLogMessage() {
        return "book " + bookId + " chapter " + chapterId + " size " + fileSize;
    }

    public static class WaterMark {
        public WordWaterMark wordWaterMark;
    }

    public static class WordWaterMark {
        public String words;
    }
}
