/*
 * The record the chapter sources fill for each paragraph. It carries the inherited type and text,
 * plus a start offset and an untyped payload whose class depends on the type. It is built either
 * empty and filled through the setters, or all at once through the three-argument constructor.
 */
package com.tormelin.bookread.lib.readfile;

/**
 * A paragraph as a chapter source hands it out: a ParagraphData with its start offset in the
 * chapter and the payload of a special type.
 */
public class ReadFileData extends com.tormelin.bookread.lib.readfile.ParagraphData {
    public long start;
    public Object payload;

    public ReadFileData() {
    }

    /**
     * Leaves start at 0; a caller that needs the chapter offset sets it afterwards with setStart.
     */
    public ReadFileData(int type, String text, Object payload) {
        this.type = type;
        this.text = text;
        this.payload = payload;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The payload of a type 0 paragraph.
     */
    public static class ParagraphData {
    }

    /**
     * The payload of an image paragraph (type 1): the image's size in pixels.
     */
    public static class ImageData {
        public int width;
        public int height;
    }
}
