/*
 * Server model of one chapter, turned by toChapterInfo into the reader's BookChapterInfo. The body
 * becomes type-2 paragraphs. An unlocked chapter then gets an end divider and an optional push
 * card; a locked one gets a lock notice and a pay paragraph. A locked chapter shows its preview
 * instead of its text, and its price and payInfo go to the pay panel.
 */
package com.tormelin.bookread.text;

import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.commonlib.AppContext;
import com.tormelin.reader.R;

/**
 * A chapter as the server sends it (RequestCodes.CHAPTER_CONTENT): its text, or for a locked
 * chapter its preview and price, and the card for the chapter's end.
 */
public class ChapterContent {
    public String bookId;
    public String chapterId;
    public String chapterName;
    public boolean locked;
    public int price;
    public String text;
    public String preview;
    public EndChapterPushDto endPush;
    /** A locked chapter's pay info, for its pay panel. */
    public Action_20018_Response payInfo;

    /**
     * The chapter's paragraphs for the reader: the text, then the end divider and the card; a
     * locked chapter gets its preview, the lock notice and its pay paragraph.
     */
    public BookChapterInfo toChapterInfo() {
        BookChapterInfo info = new BookChapterInfo();
        info.bookId = bookId;
        info.setChapterId(chapterId);
        info.chapterName = chapterName;
        info.locked = locked;
        // The pay info is carried as the chapter info's response, where the pay panel finds it.
        info.response = payInfo;
        // A locked chapter shows only its preview; a null body adds no text paragraphs.
        String body = locked ? preview : text;
        if (body != null) {
            // Each line becomes its own paragraph, empty middle lines included: "a\n\nb" gives
            // three. split drops trailing empty lines, so "a\n\n" gives one.
            for (String paragraph : body.split("\n")) {
                info.addParagraph(2, paragraph, null);
            }
        }
        if (locked) {
            // The notice joins the lock text, a space, and the price string formatted with price
            // (for example 30).
            info.addParagraph(3, AppContext.getContext().getString(R.string.chapter_lock_text_1) + " "
                    + AppContext.getContext().getString(R.string.chapter_lock_price, price), null);
            // Placeholder text only; the type code 4 tells the reader to show the pay button.
            info.addParagraph(4, "--PAY--", null);
        } else {
            // Only unlocked chapters get the divider. The push card follows it only when the
            // server sent one.
            info.addParagraph(10, "--DIVIDER--", null);
            if (endPush != null) {
                info.addParagraph(11, "--PUSH--", endPush);
            }
        }
        return info;
    }
}
