/*
 * Adds two things to a position-tracking source: reading a paragraph as ReadFileData, and finding
 * the index of the paragraph that holds a chapter offset.
 */
package com.tormelin.bookread.lib.readfile;

import java.io.IOException;

/**
 * A chapter's paragraphs: getReadData reads the paragraph at the location and moves past it.
 */
public interface ChapterReadSource extends ReadFileSource {
    ReadFileData getReadData() throws IOException;

    int getParagraphIndexAt(long offset);
}
