/*
 * Maps a paragraph's lines onto its text and onto the chapter. Subclasses give only lineStartAt,
 * and every line query here (text, length, end, chapter location, line of an offset) is derived
 * from it, clamped to the range getCharCount allows. start and end turn paragraph-relative
 * character offsets into chapter offsets. firstLine and lastLine mark the slice of lines drawn on
 * the current page, which the page-edge checks and the visible-line counts read.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.ReadFileData;

/**
 * What text and block paragraphs share: the text, its span in the chapter, the read record, and
 * the lines shown on the page (firstLine to lastLine, -1 for the paragraph's end). Subclasses
 * break the text into lines.
 */
abstract class BaseParagraph extends ReadParagraph {
    /**
     * A copy made with the copy constructor holds this same buffer, not a duplicate, so edits to
     * the text show in both.
     */
    protected final StringBuffer data;
    protected long start;
    protected long end;
    protected ReadFileData readInfo;
    protected int firstLine;
    protected int lastLine = -1;
    protected boolean selected;
    protected String searchText;
    protected boolean laidOut;

    BaseParagraph(StringBuffer data) {
        this.data = data;
    }

    /**
     * Copies the text, span, read record and first line; lastLine, selection, search text and the
     * laid-out flag start at their defaults in the copy.
     */
    BaseParagraph(BaseParagraph other) {
        super(other);
        data = other.data;
        start = other.start;
        end = other.end;
        readInfo = other.readInfo;
        firstLine = other.firstLine;
    }

    /** Char index where line starts; line == count gives the text's end. */
    protected abstract int lineStartAt(int line);

    @Override
    public void layoutFrom(int lineIndex) {
        setFirstLine(lineIndex);
    }

    @Override
    public int findTextOffset(int from, String text) {
        // Offsets are within this paragraph; -1 when the text isn't found from that point on.
        return data.indexOf(text, from);
    }

    @Override
    public void setLineCount(int count) {
        setFirstLine(count);
    }

    @Override
    public float layoutLines(int startLine, int lineCount, float top, int width, boolean measureOnly) {
        // Height of lineCount lines with the line space only between them: 3 lines of height 40
        // with space 10 end at top + 120 + 20, and zero lines return top.
        float lineHeight = getLineHeight();
        return top + lineCount * lineHeight + Math.max(0, lineCount - 1) * com.tormelin.bookread.setting.ReadSettings.getInstance().getLineSpace();
    }

    @Override
    public void setEndPosition(long end) {
        this.end = end;
    }

    @Override
    public void setStartPosition(long start) {
        this.start = start;
    }

    @Override
    public long getEnd() {
        return end;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public float getLineBottom(int line, float offset) {
        return getLineY(line) + offset;
    }

    @Override
    public boolean isLineHead(int line) {
        return line == 0;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setSearchText(String text) {
        searchText = text;
    }

    @Override
    public String getLineText(int line) {
        return data.substring(getLineStart(line), getLineEnd(line));
    }

    @Override
    public void setFirstLine(int line) {
        // Negative lines clamp to 0, so the page never starts before the paragraph.
        firstLine = Math.max(0, line);
    }

    @Override
    public int getFirstLine() {
        return firstLine;
    }

    @Override
    public int getLineCount() {
        return firstLine;
    }

    @Override
    public void setLineIndex(int line) {
        lastLine = line;
    }

    @Override
    public int getLastLine() {
        return lastLine;
    }

    @Override
    public int getEndLine() {
        // An unset lastLine (-1) means drawing runs to index getCharCount() - 1.
        return lastLine < 0 ? getCharCount() - 1 : lastLine;
    }

    @Override
    public int getDrawnLineCount() {
        return getEndLine() - firstLine + 1;
    }

    @Override
    public boolean isLineVisible(int line) {
        return line >= firstLine && line <= getEndLine();
    }

    @Override
    public int getLineStart(int line) {
        // Out-of-range lines clamp to 0 or getCharCount() - 1 before lineStartAt is asked.
        return lineStartAt(Math.max(0, Math.min(line, getCharCount() - 1)));
    }

    /**
     * The line's end, without the line break that closes the paragraph.
     */
    @Override
    public int getLineEnd(int line) {
        // The end is the next line's start; trailing line breaks are then dropped without passing
        // the line's own start. For a line "ab\r\n" starting at 0 with the next line at 4, the
        // result is 2.
        int end = lineStartAt(Math.max(0, Math.min(line, getCharCount() - 1)) + 1);
        while (end > getLineStart(line) && (data.charAt(end - 1) == '\n' || data.charAt(end - 1) == '\r')) {
            end--;
        }
        return end;
    }

    @Override
    public int getLineLength(int line) {
        return getLineEnd(line) - getLineStart(line);
    }

    @Override
    public long getLineLocation(int line) {
        return start + getLineStart(line);
    }

    @Override
    public int getLineByOffset(int offset) {
        int count = getCharCount();
        for (int i = 1; i < count; i++) {
            if (offset < lineStartAt(i)) {
                return i - 1;
            }
        }
        return count - 1;
    }

    @Override
    public int getOffsetInLine(int offset) {
        return offset - getLineStart(getLineByOffset(offset));
    }

    @Override
    public int getIndexByOffset(long offset) {
        // Chapter offset to line: -1 outside [start, end), end being exclusive; inside, the offset
        // is made paragraph-relative first.
        return offset < start || offset >= end ? -1 : getLineByOffset((int) (offset - start));
    }

    @Override
    public long getLocation(int index, boolean end) {
        // end adds one, so the location falls just past the character at index.
        return start + index + (end ? 1 : 0);
    }

    @Override
    public void setReadInfo(ReadFileData readInfo) {
        this.readInfo = readInfo;
    }

    @Override
    public ReadFileData getReadInfo() {
        return readInfo;
    }

    @Override
    public StringBuffer getData() {
        return data;
    }

    @Override
    public String getText() {
        return data.toString();
    }

    @Override
    public int[] getSentenceBounds(int index) {
        return findSentenceBounds(index, data, false);
    }

    @Override
    public float getLineHeight() {
        return getLayoutTextSize();
    }

    @Override
    public float getLineX(int line) {
        return getLeftPadding();
    }

    @Override
    public boolean isLayoutDone() {
        return laidOut;
    }

    /**
     * A paragraph of blanks only, such as an empty line.
     */
    @Override
    public boolean isEmpty() {
        // trim drops every char up to the space, so tabs and line breaks count as blank too.
        return data.toString().trim().isEmpty();
    }

    @Override
    public boolean isChapterHead() {
        return false;
    }

    @Override
    protected boolean isFirstPageEdge() {
        return firstLine > 0;
    }

    @Override
    protected boolean isLastPageEdge() {
        // A set lastLine means the page ends inside this paragraph.
        return lastLine >= 0;
    }

    @Override
    public void reset() {
        selected = false;
        searchText = null;
    }
}
