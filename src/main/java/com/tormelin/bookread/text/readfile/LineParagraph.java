/*
 * Wraps a paragraph's text into line heads once per config version. For a page it then places the
 * lines from firstLine as baselines, one text size plus line space apart, until maxY. Those
 * baselines back drawing, note rectangles, hit testing and char positions, so the paged layout
 * must run before any of them. releaseLines drops both.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.commonlib.common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of text: broken into lines that fit the config's width (by character, or at
 * spaces when wordWrap: European text, typeset_chinese off), laid out line by line from a baseline
 * and drawn from the left padding.
 */
public abstract class LineParagraph extends BaseParagraph implements HighlightParagraph {
    protected final TextPanelConfig config;
    /** lineHeads[i] is the char index where line i starts; lineHeads[lineCount] the text's end. */
    private int[] lineHeads;
    private int lineCount;
    /**
     * -1 matches no config version, so the first layout() always wraps.
     */
    private int wrapVersion = -1;
    /**
     * One baseline per shown line; index 0 belongs to firstLine.
     */
    private float[] baselines = new float[0];
    private float drawY;
    private float height;

    protected LineParagraph(StringBuffer data, TextPanelConfig config) {
        super(data);
        this.config = config;
    }

    protected LineParagraph(LineParagraph other) {
        super(other);
        config = other.config;
        // The line heads array is shared with the source, while baselines, drawY and height are
        // not copied, so a copy must be laid out before it draws.
        lineHeads = other.lineHeads;
        lineCount = other.lineCount;
        wrapVersion = other.wrapVersion;
    }

    protected boolean wordWrap() {
        return !ResourceUtils.getBoolean(R.bool.typeset_chinese);
    }

    @Override
    protected int lineStartAt(int line) {
        layout();
        // A line past the last one yields the text's end, since lineHeads[lineCount] holds
        // data.length().
        return lineHeads[Math.min(line, lineCount)];
    }

    /**
     * Breaks the text into lines, once per config version.
     */
    @Override
    public void layout() {
        // Rewraps only after releaseLines or when the config's version has changed.
        if (lineHeads != null && wrapVersion == config.getVersion()) {
            return;
        }
        Paint paint = config.getPaint();
        int textEnd = data.length();
        // Trailing newlines are left out of the measured text so they never form a line of their
        // own; "ab\n" wraps as one line.
        while (textEnd > 0 && (data.charAt(textEnd - 1) == '\n' || data.charAt(textEnd - 1) == '\r')) {
            textEnd--;
        }
        float width = config.getWidth();
        int[] heads = createLineHeads(data, null);
        if (heads.length < 2) {
            heads = new int[2];
        }
        int count = 0;
        int pos = 0;
        do {
            // Grows when the next head plus the closing end would not fit, copying the heads so
            // far into the new array.
            if (count + 1 >= heads.length) {
                int[] bigger = createLineHeads(data, heads);
                System.arraycopy(heads, 0, bigger, 0, heads.length);
                heads = bigger;
            }
            heads[count++] = pos;
            // At least one char per line, so a char wider than the width still advances; empty
            // text thus ends with one line.
            int n = Math.max(1, paint.breakText(data, pos, textEnd, true, width, null));
            // For example, in "hello world" where 8 chars fit, the break lands on 'r' and the last
            // space is at 5, so the line becomes "hello "; a single long word keeps its hard
            // break.
            if (wordWrap() && pos + n < textEnd && data.charAt(pos + n) != ' ') {
                int space = data.lastIndexOf(" ", pos + n - 1);
                if (space > pos) {
                    n = space + 1 - pos;
                }
            }
            pos += n;
            // Leading spaces of the next line stay in this line's range.
            while (wordWrap() && pos < textEnd && data.charAt(pos) == ' ') {
                pos++;
            }
        } while (pos < textEnd);
        heads[count] = data.length();
        lineHeads = heads;
        lineCount = count;
        wrapVersion = config.getVersion();
    }

    @Override
    public int getCharCount() {
        // Returns the number of wrapped lines, not chars.
        layout();
        return lineCount;
    }

    /**
     * Lays the lines from firstLine out with the first baseline at y, up to lastLine (or the
     * end) while the baselines stay within maxY. Returns the baseline of the line that did not fit,
     * or the bottom of the last line when the paragraph ended.
     */
    @Override
    public float layout(PageBitmap page, Paint paint, float y, boolean onlyMeasure, int maxY, boolean landscape) {
        layout();
        float textSize = getLayoutTextSize();
        float step = textSize + ReadSettings.getInstance().getLineSpace();
        int first = Math.min(firstLine, lineCount - 1);
        int limit = lastLine < 0 ? lineCount - 1 : Math.min(lastLine, lineCount - 1);
        int last = first;
        // The first line is always placed, even past maxY. For example, with y 100, step 60 and
        // maxY 250, baselines 160 and 220 fit and 280 does not, so three lines are shown.
        while (last < limit && y + (last + 1 - first) * step <= maxY) {
            last++;
        }
        boolean cut = last < limit;
        // lastLine is -1 only when the paragraph ran to its end uncut; otherwise it holds the last
        // placed line.
        lastLine = cut || lastLine >= 0 ? last : -1;
        int shown = last - first + 1;
        baselines = new float[shown];
        for (int i = 0; i < shown; i++) {
            baselines[i] = y + i * step;
        }
        drawY = y - textSize;
        // Text size for each line plus the spaces between them: three lines at 40 and 20 give 180
        // - 20 = 160, so an uncut end returns 260 and a cut returns 280.
        height = shown * step - (step - textSize);
        laidOut = true;
        return cut ? y + shown * step : y + height;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public float getDrawY() {
        return drawY;
    }

    @Override
    public float getLineY(int line) {
        int index = line - firstLine;
        return index >= 0 && index < baselines.length ? baselines[index] : 0;
    }

    @Override
    public float getLineWidth(int line) {
        return config.getPaint().measureText(data, getLineStart(line), getLineEnd(line));
    }

    /**
     * Draws the shown lines, and the highlight of the given note over them.
     */
    @Override
    public void drawNoteOverlay(PageBitmap pageBitmap, Canvas canvas, Paint paint, BookNoteBean aMarkDrawBean) {
        if (!laidOut) {
            return;
        }
        if (aMarkDrawBean != null) {
            Paint mark = new Paint();
            // Keeps the note's RGB with a fixed alpha; the mark is drawn before the text, so the
            // letters stay on top.
            mark.setColor((aMarkDrawBean.getColor() & 0x00ffffff) | 0x96000000);
            for (Rect rect : getNoteRects(pageBitmap, aMarkDrawBean)) {
                canvas.drawRect(rect, mark);
            }
        }
        float x = getLeftPadding();
        for (int i = 0; i < baselines.length; i++) {
            int line = firstLine + i;
            canvas.drawText(data, getLineStart(line), getLineEnd(line), x, baselines[i], paint);
        }
    }

    @Override
    public float drawOnPage(PageBitmap pageBitmap, Paint paint, float y, boolean drawBackground, int line, boolean lastLine) {
        // Draws nothing; it only advances y by a line, without the line space after the last line.
        return y + getLayoutTextSize() + (lastLine ? 0 : ReadSettings.getInstance().getLineSpace());
    }

    /**
     * The rectangles of the shown lines that the note's text covers.
     */
    public List<Rect> getNoteRects(PageBitmap page, BookNoteBean note) {
        List<Rect> rects = new ArrayList<>();
        Paint paint = config.getPaint();
        float textSize = getLayoutTextSize();
        for (int i = 0; i < baselines.length; i++) {
            int line = firstLine + i;
            // Note offsets are chapter-based, so the line bounds are moved by the paragraph's
            // start before clipping and back before measuring; with start 1000, line chars 10 to
            // 20 and a note from 1015 to 1030, chars 10 to 15 and 10 to 20 are measured.
            long lineStart = getLineLocation(line);
            long lineEnd = start + getLineEnd(line);
            long from = Math.max(lineStart, note.start);
            long to = Math.min(lineEnd, note.end);
            if (from >= to) {
                continue;
            }
            float left = getLeftPadding() + paint.measureText(data, getLineStart(line), (int) (from - start));
            float right = getLeftPadding() + paint.measureText(data, getLineStart(line), (int) (to - start));
            // The box runs from the text's top to the font's descent below the baseline, with
            // right and bottom rounded up.
            rects.add(new Rect((int) left, (int) (baselines[i] - textSize), (int) Math.ceil(right),
                    (int) Math.ceil(baselines[i] + paint.descent())));
        }
        return rects;
    }

    /**
     * The char index in line at x (from the left padding); past the end gives the line's end.
     */
    @Override
    public int getLineAt(int line, float x) {
        Paint paint = config.getPaint();
        int from = getLineStart(line);
        int to = getLineEnd(line);
        float left = getLeftPadding();
        // Adds char widths from the padding until one spans x; an x left of the padding gives the
        // line's first char.
        for (int i = from; i < to; i++) {
            float w = paint.measureText(data, i, i + 1);
            if (x < left + w) {
                return i;
            }
            left += w;
        }
        return to;
    }

    @Override
    public String getTextAt(float x, float y) {
        float textSize = getLayoutTextSize();
        for (int i = 0; i < baselines.length; i++) {
            // Each line answers from its text top down to its baseline plus the line space, so the
            // gap below a line counts as that line.
            if (y >= baselines[i] - textSize && y <= baselines[i] + ReadSettings.getInstance().getLineSpace()) {
                return getLineText(firstLine + i);
            }
        }
        return null;
    }

    @Override
    public float measureLineWidth(int bitmapWidth, int pos, float off, int textSize, boolean landscape) {
        return getCharX(pos, off);
    }

    /**
     * x of the char at pos: the left padding plus the width of its line's text before it, moved
     * by off.
     */
    @Override
    public float getCharX(int pos, float off) {
        int line = getLineByOffset(pos);
        // A pos before the line start measures as width 0.
        return off + getLeftPadding() + config.getPaint().measureText(data, getLineStart(line), Math.max(getLineStart(line), pos));
    }

    @Override
    public void releaseLines() {
        // Dropping lineHeads makes the next layout() rewrap, and laidOut false stops drawing until
        // the paragraph is laid out again.
        lineHeads = null;
        baselines = new float[0];
        laidOut = false;
    }
}
