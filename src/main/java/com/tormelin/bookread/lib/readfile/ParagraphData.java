/*
 * Base paragraph record: an int type code and the text. ReadFileData extends it with an offset and
 * a payload.
 */
package com.tormelin.bookread.lib.readfile;

/**
 * One paragraph read from a chapter: its type and its text with the line break that ends it.
 * Types: 3 locked chapter, 4 pay button, 10 end divider, 11 end-of-chapter push, 12 recommended
 * book, 13 end note; others as ReadParagraph lists; 2 is body text.
 */
public class ParagraphData {
    public int type;
    protected String text;

    /**
     * Null at the chapter's end.
     */
    public String getContent() {
        return text;
    }

    public int getLength() {
        // A null text, which marks the chapter's end, counts as length 0, so callers can sum
        // lengths without a null check.
        return text == null ? 0 : text.length();
    }
}
