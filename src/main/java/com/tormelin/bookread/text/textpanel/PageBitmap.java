/*
 * Holds one laid-out page of a chapter: the paragraphs in page order plus the page geometry, and
 * answers layout, hit-test and text queries against them. A builder sizes the page with initSize,
 * runs measureParagraph or layoutParagraph on each paragraph to advance endY and drawHeight,
 * stores it with addParagraph, and calls complete to fix the page's start offset and note
 * highlights. Selection and touch code then maps a y coordinate, or a paragraph and line pair,
 * back to paragraph indices, draw positions and character offsets. Pages link to neighbours
 * through prevPage and nextPage. onRelease, clear and reset return the fields to blank so the
 * object can be reused. initSize also writes the landscape flag into the shared PageLayoutConfig
 * singleton.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.AnalyticsSource;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterEndRecommendBookParagraph;
import com.tormelin.bookread.text.readfile.ChapterHeadParagraph;
import com.tormelin.bookread.text.readfile.EndChapterPushView;
import com.tormelin.bookread.text.readfile.EndNoteParagraph;
import com.tormelin.bookread.text.readfile.FlexibleParagraph;
import com.tormelin.bookread.text.readfile.HighlightParagraph;
import com.tormelin.bookread.text.readfile.LineParagraph;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.readfile.RefreshableParagraph;
import com.tormelin.bookread.text.readfile.SpacerParagraph;
import com.tormelin.bookread.text.readfile.SpecialEndParagraph;
import com.tormelin.bookread.text.readfile.TouchParagraph;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.data.Recyclable;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.netprotocol.Response_200186;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageBitmap implements Recyclable, AnalyticsSource {

    public static final float defaultRatio = 0.1f;
    private boolean hasBitmap;

    /**
     * Extra pixels that initSize adds to both bitmap dimensions; it is private and stays 0 here,
     * so bitmap sizes match the sizes passed in.
     */
    private static int bitmapPadding = 0;

    /**
     * Paragraphs in top-to-bottom order; positional queries take an index into this list, and
     * several methods recreate it because destroy sets it to null.
     */
    private LinkedList<ReadParagraph> paragraphs = new LinkedList<ReadParagraph>();
    /**
     * Starts at Float.MIN_VALUE, the smallest positive float rather than a negative one, and reset
     * restores that value; only setRemainHeight changes it.
     */
    private float remainHeight = Float.MIN_VALUE;
    /**
     * Includes bitmapPadding; getAvailableHeight derives the usable height from it.
     */
    private int bitmapHeight = 0;
    private int bitmapWidth = 0;
    /**
     * Lowest y that content may reach: measureParagraph checks each paragraph's end against it,
     * and the hit-test methods pull a y beyond it back to half a line above it.
     */
    private int maxYForContent = 0;
    /**
     * Set in initSize from width greater than height, then passed to paragraph layout and
     * measureLineWidth.
     */
    private boolean isLandscape = false;
    private boolean inScreen = false;
    public boolean needRefresh = false;
    /**
     * Volatile so a write on one thread is seen by readers on another; clear sets it false, while
     * reset and complete set it true.
     */
    public volatile boolean valid = true;

    public PagebitmapAttachView attachView;
    /**
     * Top of the page's content; the y-walking methods start counting from it.
     */
    private float startY = 0;
    /**
     * Bottom reached by the last paragraph that measureParagraph accepted; the hit tests reject
     * points below it.
     */
    private float endY = 0;
    /**
     * Book offset of the first text on the page; findPageStart treats a negative value as unknown.
     */
    private long pageStart = 0;
    private float drawHeight = 0;
    public PageBitmap nextPage;
    public PageBitmap prevPage;
    public int pageId;
    public int pageIndex;
    public BookChapterInfo chapterInfo;
    private PageNoteHelper noteHelper;
    /**
     * Starts at -100 and is only read through getLastY.
     */
    private float lastY = -100f;
    private PageInvalidateListener invalidateListener;
    /**
     * Set by markDirty and consumed by flushDirty, which runs the paragraph and view refresh once
     * per batch of marks.
     */
    private boolean dirty = false;

    public PageBitmap(int bmpWidth, int bmpHeight, int maxYForContent) {
        // Sizing also creates the list and the note helper, so a new page can take paragraphs at
        // once.
        initSize(bmpWidth, bmpHeight, maxYForContent);
    }

    /**
     * The first and last page of the chapter, as PageBuilder found them.
     */
    public boolean isFirstPage;
    public boolean isLastPage;

    /**
     * The pool's constructor: a blank page that PageBuilder sizes.
     */
    public PageBitmap() {
        this(0, 0, 0);
    }

    /**
     * Brings a page from the pool back to blank, as a new page is.
     */
    public void reset() {
        // clear runs first because it sets valid to false and drops the chapter; the lines after
        // it undo that flag and blank the fields clear does not touch.
        clear();
        valid = true;
        endY = 0;
        drawHeight = 0;
        remainHeight = Float.MIN_VALUE;
        isFirstPage = false;
        isLastPage = false;
        hasBitmap = false;
        inScreen = false;
        dirty = false;
        // With no group, setInterrupt and interrupt do nothing until setParagraphGroup runs again.
        paragraphGroup = null;
        attachView = null;
        invalidateListener = null;
    }

    /**
     * Finishes a built page: its start offset and note highlights.
     */
    public void complete() {
        // The start offset comes from the first paragraph and the highlights from the chapter's
        // notes; valid turns true only after both steps have run.
        updatePageStart();
        updateNoteHighlights();
        valid = true;
    }

    public static int getBitmapPadding() {
        return bitmapPadding;
    }

    /**
     * Returns 0 for a null page; a negative start falls back to the next page's start, then to the
     * previous page's. For example, a start of -1 with a next page starting at 5200 gives 5200.
     * With no neighbours the negative value is returned as it is.
     */
    public static long findPageStart(PageBitmap pageBitmap) {
        if (pageBitmap == null) {
            return 0;
        }
        long pageStart = pageBitmap.pageStart;
        if (pageStart < 0) {
            if (pageBitmap.nextPage != null) {
                return pageBitmap.nextPage.getPageStart();
            }
            if (pageBitmap.prevPage != null) {
                return pageBitmap.prevPage.getPageStart();

            }
        }

        return pageStart;

    }

    /**
     * Returns false for every paragraph, so getParagraphIndexForLine always takes its
     * per-paragraph line count branch.
     */
    public static boolean isSpecialParagraph(ReadParagraph paragraph) {
        return false;
    }

    private void releaseNoteHelper() {
        if (noteHelper != null) {
            noteHelper.clear();
        }
    }

    /**
     * Each RefreshableParagraph refreshes before the attached view, so the view sees the
     * paragraphs' new state.
     */
    private void refreshAttachView() {
        if (paragraphs == null) return;
        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph instanceof RefreshableParagraph) {
                ((RefreshableParagraph) paragraph).refresh();
            }
        }
        if (attachView != null) {
            attachView.refresh();
        }

    }

    /**
     * Erases to transparent only when the bitmap exists and has not been recycled; otherwise it
     * does nothing.
     */
    public static void clearBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public LinkedList<ReadParagraph> getParagraphs() {
        if (paragraphs == null) {
            paragraphs = new LinkedList<ReadParagraph>();
        }
        return paragraphs;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    /**
     * Returns -1 for an empty page. The book offset where the page ends is the location of the
     * last paragraph's last line on the page, and a last line index of -1 means that paragraph
     * ends on this page, so its own end is used.
     */
    public long getPageEnd() {
        if (paragraphs == null || paragraphs.isEmpty() || paragraphs.getLast() == null) {
            return -1;
        } else {
            ReadParagraph paragraph = paragraphs.getLast();
            int index = paragraph.getLastLineIndex();
            if (index == -1) {
                return paragraph.getEnd();
            }
            return paragraph.getLineLocation(index);

        }

    }

    /**
     * The JSON object comes from the shared object pool; neighbours are logged by pageId, with 0
     * when absent. Any throwable is reported, and the partly filled object is still returned.
     */
    public JSONObject toLogJson() {
        JSONObject jo = ObjectPoolCenter.getInstance(JSONObject.class).create();
        try {
            jo.put("nextPage", nextPage == null ? 0 : nextPage.pageId);
            jo.put("prePage", prevPage == null ? 0 : prevPage.pageId);
            jo.put("pageId", pageId);
            jo.put("index", pageIndex);
            jo.put("hasData", hasParagraphs());
            jo.put("chapterInfo", chapterInfo == null ? "" : chapterInfo.getLogMessage());
            jo.put("pageStart", getPageStart());
            jo.put("pageEnd", getPageEnd());
            jo.put("maxYForContent", maxYForContent);
        } catch (Throwable e) {
            ErrorLogger.report(e);
        }

        return jo;
    }

    public float getEndY() {
        return endY;
    }

    /**
     * The flag is read and cleared before refreshing, so a markDirty that arrives during the
     * refresh stays set for the next flush.
     */
    public void flushDirty() {
        boolean localDirty = dirty;
        dirty = false;
        if (localDirty) {
            refreshAttachView();
        }

    }

    public String getText(int line, int pos) {
        return getTextWithLimit(line, pos, -1);
    }

    public void onChargeResponse(Response_200186 response, ChargeBuyNowCallback chargeFinishCallback) {
        if (attachView != null) {
            attachView.onChargeResponse(response,chargeFinishCallback);
        }
    }

    /**
     * line is clamped to the list's index range, so an empty list gives index -1 and
     * LinkedList.get throws IndexOutOfBoundsException. Picture-only paragraphs yield an empty
     * string, and targetLength -1 means no limit.
     */
    public String getTextWithLimit(int line, int pos, int targetLength) {
        if (paragraphs == null) {
            return null;
        }
        int lineLocal = line;
        if (line < 0) lineLocal = 0;
        if (line >= paragraphs.size()) lineLocal = paragraphs.size() - 1;
        ReadParagraph paragraph = paragraphs.get(lineLocal);
        if (paragraph.isPictureOnly()) {
            return "";
        } else {
            int posLocal = pos;
            // A negative pos starts at the smaller of the text length and 10. For example, 25
            // characters start at index 10, while 6 characters give substring(6), an empty string.
            if (pos < 0) {
                posLocal = paragraph.getData().length();
                if (posLocal > 10) {
                    posLocal = 10;
                }
                LogUtil.debug("index == -1");
            }
            String essayLine = paragraph.getData().substring(posLocal);
            String result = essayLine;

            if (targetLength != -1 && essayLine.length() > targetLength) {
                result = essayLine.substring(0, targetLength);
            }
            // Character 13, a carriage return, becomes a space.
            return result.replace((char) 13, ' ');

        }

    }

    /**
     * Across this file getLineCount acts as the index of a paragraph's first line on this page and
     * getCharCount as its total line count. So a first paragraph continued from the previous page
     * starts at that line's location, a fresh one at its own start, and an empty page at 0.
     */
    public void updatePageStart() {
        ReadParagraph p = null;

        if (paragraphs != null && paragraphs.size() != 0) {
            p = paragraphs.getFirst();
        }

        long pageStart = 0;

        if (p != null) {
            int lineCount = p.getLineCount();
            if (lineCount > 0) {
                pageStart = p.getLineLocation(lineCount);
            } else {
                pageStart = p.getStart();
            }
        }
        this.pageStart = pageStart;
    }

    /**
     * In display mode 1 the inset rect is taken off the top and bottom. For example, height 2000
     * with insets 80 and 40 gives 1880. Other modes use the full bitmap height.
     */
    public int getAvailableHeight() {
        int heightLocal = 0;
        if (ReadSettings.getInstance().getDisplayMode() == 1) {
            Rect bounds = PageTurnHelper.getInsetRect();
            heightLocal = bitmapHeight - bounds.top - bounds.bottom;
        } else {
            heightLocal = bitmapHeight;

        }
        return heightLocal;
    }

    /**
     * Highlights are cleared first, so a page with no chapter or no notes ends with none. Each
     * note is checked against each LineParagraph, and every rect it returns becomes one highlight,
     * so the work grows with notes times paragraphs. data stays null when nothing matched.
     */
    public void updateNoteHighlights() {
        PageNoteHelper helper = getNoteHelper();
        ArrayList<PageNoteHelper.NoteHighlight> data = null;
        helper.setHighlights(null);

        BookChapterInfo bookChapterInfo = getChapterInfo();
        List<BookNoteBean> notes = bookChapterInfo == null ? null : bookChapterInfo.bookNoteBeans;
        if (notes == null) {
            return;
        }

        for (BookNoteBean note : notes) {
            for (ReadParagraph paragraph : paragraphs) {
                if (paragraph instanceof LineParagraph) {
                    List<Rect> rectList = ((LineParagraph) paragraph).getNoteRects(this, note);
                    if (rectList != null && rectList.size() > 0) {
                        // note color with a fixed alpha of 0x96
                        int color = (note.getColor() & 0x00ffffff) | 0x96000000;
                        for (Rect rect : rectList) {
                            PageNoteHelper.NoteHighlight highlight = new PageNoteHelper.NoteHighlight(new RectF(rect), color);
                            if (data == null) {
                                data = new ArrayList<PageNoteHelper.NoteHighlight>();
                            }
                            data.add(highlight);
                        }
                    }
                }
            }
        }
        helper.setHighlights(data);

    }

    /**
     * Clamps line like getTextWithLimit; a picture-only paragraph gives -1, and otherwise the
     * paragraph resolves pos and x itself.
     */
    public int getCharIndexAt(int line, int pos, float x) {
        if (paragraphs == null) {
            return 0;
        }
        if (line < 0) line = 0;
        if (line >= paragraphs.size()) line = paragraphs.size() - 1;
        ReadParagraph paragraph = paragraphs.get(line);
        if (paragraph.isPictureOnly()) {
            return -1;
        } else {
            return paragraph.getLineAt(pos, x);

        }

    }

    public void resetParagraphs() {
        if (null != noteHelper) {
            noteHelper.reset();
        }

        if (paragraphs != null) {
            for (ReadParagraph paragraph : paragraphs) {
                paragraph.reset();
            }
        }

    }

    public float getRemainHeight() {
        return remainHeight;
    }

    public void interrupt() {
        setInterrupt(true);
    }

    /**
     * Returns an empty string when the list is null. An out-of-range index or a throwing paragraph
     * is logged and gives null.
     */
    public String getTextAtPoint(int paragraphIndex, float pointX, float pointY) {
        if (paragraphs == null) {
            return "";
        }
        try {
            ReadParagraph p = paragraphs.get(paragraphIndex);
            return p.getTextAt(pointX, pointY);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return null;
        }

    }

    public void setInterrupt(boolean isInterrupt) {
        if (paragraphGroup != null) {
            paragraphGroup.setInterrupt(isInterrupt);
        }
    }

    /**
     * Paragraphs of zero height are skipped, and the others add their height plus paraDistance
     * until one's bottom reaches y. Rows come from diff divided by lineHeight, rounded up when the
     * remainder exceeds three quarters of textSize. With lineHeight 40 and textSize 30, diff 95
     * leaves row 2 (remainder 15) and diff 115 gives row 3 (remainder 35). The row is capped at
     * the last line, and a row under 1 snaps to the paragraph top, or to a spacer's bottom.
     */
    public float getOffsetYAt(float y, float paraDistance, float lineHeight, float textSize) {
        if (y > endY - startY) return 0.0f;
        float offsetY = getStartY();

        ReadParagraph foundParagraph = null;
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0.0f) {
                foundParagraph = paragraphs.get(i);
                if ((foundParagraph.getHeight() + offsetY + paraDistance) >= y) {
                    break;
                }

                if (foundParagraph.getHeight() != 0.0f) {
                    offsetY += (paragraphs.get(i).getHeight() + paraDistance);
                }

            }

        }

        if (foundParagraph == null) return 0.0f;
        float diff = y - offsetY;
        int offsetIndex = (int) (diff / lineHeight);
        if (diff % lineHeight > textSize * 3f / 4f) {
            offsetIndex += 1;
        }

        if (offsetIndex > foundParagraph.getCharCount() - 1) {
            offsetIndex = foundParagraph.getCharCount() - 1;
        }
        if (offsetIndex < 1) {
            return offsetY + (foundParagraph instanceof SpacerParagraph ? foundParagraph.getHeight() : 0);
        }
        return offsetY + lineHeight * offsetIndex;

    }

    public float getYOfParagraph(long paragraphStart, int paragraphLineIndex, float paraDistance,
                                 float lineHeight) {
        float startY = this.startY + PageLayoutConfig.getInstance().getTopOffset();

        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getStart() == paragraphStart) {
                return startY + (paragraphLineIndex - paragraphs.get(i).getLineCount()) * lineHeight;

            }

            if (paragraphs.get(i).getHeight() != 0.0f) {
                startY += (paragraphs.get(i).getHeight() + paraDistance);
            }

        }

        LogUtil.debug("no find");

        return 0.0f;
    }

    /**
     * Unlike the other line lookups, a line past the end gives -1 rather than the last paragraph.
     */
    public long getNextCharOffset(int line, int pos, boolean needNextIndex) {
        if (paragraphs == null) {
            return -1;
        }
        if (line < 0) line = 0;
        if (line >= paragraphs.size()) {
            return -1;
        }
        ReadParagraph paragraph = paragraphs.get(line);

        if (paragraph.isPictureOnly()) {
            return -1;
        } else {
            return paragraph.getLocation(pos, needNextIndex);
        }

    }

    public int getMaxYForContent() {
        return maxYForContent;
    }

    public final float getDrawHeight() {
        return drawHeight;
    }

    /**
     * Creates and initialises the helper on demand; destroy nulls it, and this recreates it.
     */
    public PageNoteHelper getNoteHelper() {
        if (noteHelper == null) {
            noteHelper = new PageNoteHelper(this);
            noteHelper.init();
        }
        return noteHelper;
    }

    public PageInvalidateListener getInvalidateListener() {
        return invalidateListener;
    }

    public long getPageStart() {
        return pageStart;
    }

    public float getStartY() {
        return startY;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public float getLastY() {
        return lastY;
    }


    public boolean hasAdvertise() {
        return containsParagraphOf(AdvertiseParagraph.class);
    }

    public boolean hasChapterEnd() {
        return containsParagraphOf(EndChapterPushView.class, EndNoteParagraph.class,
                ChapterEndRecommendBookParagraph.class);
    }

    public boolean hasParagraphs() {
        return paragraphs != null && paragraphs.size() > 0;
    }

    public boolean getHasBitmap() {
        return hasBitmap;
    }

    /**
     * A spacer whose last line index is 0 is dropped. A HighlightParagraph registers with the note
     * helper only when one exists. The start offset is recomputed on every add, though only the
     * first paragraph affects it.
     */
    public void addParagraph(ReadParagraph paragraphToAdd) {
        if (paragraphToAdd == null) return;
        if (paragraphs == null) {
            paragraphs = new LinkedList<ReadParagraph>();
        }

        if (paragraphToAdd instanceof SpacerParagraph && paragraphToAdd.getLastLineIndex() == 0) {
            return;
        }

        paragraphs.add(paragraphToAdd);
        if (paragraphToAdd instanceof HighlightParagraph) {
            HighlightParagraph paragraph = (HighlightParagraph) paragraphToAdd;
            if (noteHelper != null) {
                noteHelper.addParagraph(paragraph);
            }

        }

        updatePageStart();
    }

    /**
     * A null or empty class list gives false. The match uses getClass() equality, so subclasses of
     * a listed class do not count.
     */
    public boolean containsParagraphOf(Class<?>... clazz) {
        if (paragraphs == null) {
            return false;
        }
        if (clazz == null) {
            return false;
        }

        if (clazz.length == 0) {
            return false;
        }

        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph == null) {
                continue;
            }
            for (Class<?> c : clazz) {
                if (paragraph.getClass() == c) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing without an attach view; otherwise hands that view to every non-null paragraph.
     */
    @MainThread
    public void bindAttachView() {
        if (paragraphs == null) {
            return;
        }
        if (attachView == null) {
            return;
        }

        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph != null) {
                paragraph.attachView(attachView);
            }

        }

    }

    public boolean hasSpecialEnd() {
        return containsParagraphOf(ChapterHeadParagraph.class) || containsParagraphOf(SpecialEndParagraph.class) ||
                containsParagraphOf(FlexibleParagraph.class);

    }

    public void releaseLines() {
        if (paragraphs == null) {
            return;
        }
        for (int m = 0, mLen = paragraphs.size(); m < mLen; ++m) {
            paragraphs.get(m).releaseLines();
        }
    }

    /**
     * Paragraphs are recycled before the list is emptied. endY, drawHeight and the neighbour links
     * stay as they are; reset and onRelease deal with those.
     */
    public void clear() {
        clearNoteHelper();

        if (paragraphs != null) {
            for (ReadParagraph paragraph : paragraphs) {
                paragraph.recycle();
            }

            paragraphs.clear();
        }

        if (noteHelper != null) {
            noteHelper.clear();
        }

        startY = 0;//开始的Y
        needRefresh = false;
        valid = false;
        chapterInfo = null;
        pageStart = 0;
    }

    public boolean isEmpty() {
        return paragraphs == null || paragraphs.size() == 0;
    }

    /**
     * Both sides are cut, so the neighbours no longer point back at this page.
     */
    @MainThread
    public void unlinkNeighbors() {
        // 清空两个方向的指针
        if(prevPage!=null){
            prevPage.nextPage=null;
            prevPage = null;
        }

        if(nextPage!=null){
            nextPage.prevPage=null;
            nextPage = null;
        }

    }

    public boolean isInScreen() {
        return inScreen;
    }

    /**
     * Unlike clear, the paragraphs are dropped without recycle. drawParagraphs, hasParagraphAtY,
     * handleTouchEvent, getOffsetYAt, isAtPageEnd and fillParaInfo expect a non-null list, so they
     * must wait until getParagraphs, addParagraph or initSize recreate it.
     */
    public void destroy() {
        releaseNoteHelper();
        if (paragraphs != null) {
            paragraphs.clear();
            paragraphs = null;
        }
        if (noteHelper != null) {
            noteHelper.destroy();
            noteHelper = null;
        }

        inScreen = false;
        startY = 0;

    }

    /**
     * Returns false for any y.
     */
    public boolean hitTestY(float y) {
        return false;
    }

    public boolean hasActiveNotes() {
        PageNoteHelper helper = noteHelper;
        return helper == null ? false : helper.isActive();
    }

    /**
     * The invalidate listener is dropped before each paragraph gets onDetach, even when the list
     * is null.
     */
    public void detachParagraphs() {
        setInvalidateListener(null);
        if (paragraphs == null) {
            return;
        }
        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph != null) {
                paragraph.onDetach();
            }

        }

    }

    /**
     * Only SpacerParagraph instances are hit-tested, always with x 0.
     */
    public boolean hasParagraphAtY(float y) {
        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph instanceof SpacerParagraph) {
                if (((SpacerParagraph) paragraph).hitTest(0, y)) {
                    return true;
                }

            }

        }

        return false;
    }

    /**
     * Each paragraph draws its own note overlay, given this page and the note being edited.
     */
    public void drawParagraphs(Canvas canvas, Paint paint, BookNoteBean tempBookNoteBean) {
        Iterator<ReadParagraph> it = paragraphs.iterator();
        while (it.hasNext()) {
            ReadParagraph paragraph = it.next();
            paragraph.drawNoteOverlay(this, canvas, paint, tempBookNoteBean);
        }

    }

    /**
     * A y beyond maxYForContent moves to half a line above it. The walk is the same as
     * getOffsetYAt's but stops at the first bottom strictly below y. The answer is true only when
     * that paragraph ends on this page (last line index -1) and y lies under it. For example,
     * offset 500, intervals 20, height 100 and y 590 give diff 110, which exceeds 100.
     */
    public boolean isAtPageEnd(float inputY, float intervals, float lineHeight) {
        float y = inputY;

        if (inputY > maxYForContent) {
            y = maxYForContent - lineHeight / 2;
        }

        if (y > endY - startY) return false;
        float offsetY = getStartY();

        ReadParagraph foundParagraph = null;
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0.0f) {
                foundParagraph = paragraphs.get(i);
                if ((foundParagraph.getHeight() + offsetY + intervals) > y) {
                    break;
                }

                if (foundParagraph.getHeight() != 0.0f) {
                    offsetY += (paragraphs.get(i).getHeight() + intervals);
                }

            }

        }

        if (foundParagraph == null) return false;
        if (foundParagraph.getLastLineIndex() != -1) return false;

        float diff = y - offsetY + intervals;
        if (diff > foundParagraph.getHeight()) {
            return true;
        }

        return false;
    }

    public float layoutParagraph(ReadParagraph paragraph, float offsetY, Paint paint) {
        return measureParagraph(paragraph, offsetY, paint, false);

    }

    public boolean hasValidStart() {
        return pageStart >= 0;
    }

    /**
     * layout returns the paragraph's end y. Empty paragraphs then pull back by the collapse
     * offset, and a paragraph that finishes here gains end spacing. If the end passes
     * maxYForContent and the paragraph can overflow or is a spacer, endY keeps the previous
     * paragraph's value. drawHeight drops the text size except for spacers. For example, startY 0,
     * end 1200 and text size 40 under a limit of 1500 give endY 1200 and drawHeight 1160. The
     * computed end is returned even when it is not stored.
     */
    public float measureParagraph(ReadParagraph paragraph, float startY, Paint paint,
                                 final boolean onlyMeasure) {
        float endY = paragraph.layout(this, paint, startY, onlyMeasure, maxYForContent, isLandscape);

        if (paragraph.isEmpty()) {
            endY -= ReadSettings.getInstance().getCollapseOffset();
        } else {
            if (paragraph.getLastLineIndex() == -1 ||
                    paragraph.getLastLineIndex() == paragraph.getCharCount() - 1) {
                endY += ReadSettings.getInstance().getParagraphEndSpacing();

            }

        }

        if (endY > maxYForContent) {
            if (paragraph.canOverflow() || paragraph instanceof SpacerParagraph) {
                this.drawHeight = this.endY - this.startY - (paragraph instanceof SpacerParagraph ? 0 : paint.getTextSize());
            } else {
                this.endY = endY;
                this.drawHeight = endY - this.startY - (paragraph instanceof SpacerParagraph ? 0 : paint.getTextSize());
            }

        } else {
            this.endY = endY;
            this.drawHeight = endY - this.startY - (paragraph instanceof SpacerParagraph ? 0 : paint.getTextSize());
        }
        return endY;
    }

    public void markDirty() {
        dirty = true;
    }

    public void clearNoteHelper() {
        if (noteHelper != null) {
            noteHelper.clear();
        }

    }

    @Override
    public void releaseParagraphs() {
        if (paragraphs == null) {
            return;
        }
        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph != null) {
                paragraph.onRelease();
            }

        }

    }

    /**
     * Paragraphs are asked in page order, and the first TouchParagraph that returns true consumes
     * the event.
     */
    public boolean handleTouchEvent(float x, float y, int eventType) {
        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph instanceof TouchParagraph) {
                boolean r = ((TouchParagraph) paragraph).onTouch(x, y, eventType);
                if (r) return true;
            }

        }

        return false;
    }

    /**
     * Orientation is judged before the padding is added. Because PageLayoutConfig is a shared
     * singleton, the page sized last sets its landscape flag for everyone. startY returns to 0.
     */
    public void initSize(int width, int height, int maxYForContent) {
        if (paragraphs == null) {
            paragraphs = new LinkedList<ReadParagraph>();
        }

        if (noteHelper == null) {
            noteHelper = new PageNoteHelper(this);
            noteHelper.init();
        }

        startY = 0;
        isLandscape = width > height;

        this.maxYForContent = maxYForContent;

        width += bitmapPadding;
        height += bitmapPadding;

        bitmapHeight = height;
        bitmapWidth = width;

        PageLayoutConfig.getInstance().setLandscape(isLandscape);
    }

    /**
     * Each paragraph subtracts its lines on this page, charCount minus lineCount. For example, 3
     * and 4 lines with currentLine 5 give 2, then -2, so the result is 1. A count beyond all lines
     * returns the list size.
     */
    public int getParagraphIndexForLine(int currentLine) {
        if (paragraphs == null) {
            return 0;
        }
        int linesLeft = currentLine;
        int i = 0;
        for (i = 0; i < paragraphs.size(); i++) {
            ReadParagraph paragraph = paragraphs.get(i);
            if (i > 0 && isSpecialParagraph(paragraph) && isSpecialParagraph(paragraphs.get(i - 1))) {

            } else {
                if (isSpecialParagraph(paragraph)) {
                    linesLeft--;
                } else {
                    linesLeft -= (paragraph.getCharCount() - paragraph.getLineCount());
                }
            }

            if (linesLeft <= 0) {
                return i;
            }

        }

        return i;

    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    /**
     * Does nothing for either argument.
     */
    public void onFirstDraw(boolean isFirstDraw) {

    }

    /**
     * Paragraphs are detached only on the main looper. Off the main thread, the invalidate
     * listener that detachParagraphs would drop is kept. Links are cut on both sides before clear
     * empties the page.
     */
    @Override
    public void onRelease() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            detachParagraphs();
        }

        if (prevPage != null) {
            prevPage.nextPage = null;
            prevPage = null;
        }

        if (null != nextPage) {
            nextPage.prevPage = null;
            nextPage = null;
        }

        this.clear();
    }

    public boolean containsParagraphIndex(int paraIndex) {
        if (paragraphs == null) {
            return false;
        }

        for (ReadParagraph paragraph : paragraphs) {
            if (paragraph == null) {
                continue;
            }

            if (paragraph.paragraphIndex == paraIndex) {
                return true;

            }

        }

        return false;
    }

    public void setBitmapHeight(int height) {
        bitmapHeight = height;
    }

    /**
     * An index past the end falls back to the last paragraph's end. An empty list with a
     * non-negative index reaches getLast, which throws NoSuchElementException.
     */
    public long getEndAt(int paraIndex) {
        if (paragraphs == null) return 0;

        if (paraIndex >= paragraphs.size()) return paragraphs.getLast().getEnd();

        return paragraphs.get(paraIndex).getEnd();
    }

    /**
     * Any throwable from fillParaInfo is logged and leaves a result of zeros.
     */
    public ParaInfo locateParaInfo(float y, float paragraphDivider, float textHeight) {
        ParaInfo result = new ParaInfo();

        try {
            fillParaInfo(y, paragraphDivider, textHeight, result);
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
            result.drawY = 0;
            result.lineIndex = 0;
            result.paraIndex = 0;
        }

        return result;
    }

    public void setHasBitmap(boolean hasBitmap) {
        this.hasBitmap = hasBitmap;
    }

    /**
     * Each LineParagraph gives its own draw y, so nothing is accumulated. Zero-height, empty and
     * other paragraph types are skipped. The choice is the first whose bottom is at or below y, or
     * else the last one seen.
     */
    public void fillParaInfo(float y, float paragraphDivider, float textHeight,
                                ParaInfo findParaInfo) {
        float yLocal;
        if (y > maxYForContent) {
            yLocal = maxYForContent - textHeight / 2;
        } else {
            yLocal = y;
        }
        ReadParagraph foundParagraph = null;
        for (int i = 0; i < paragraphs.size(); i++) {
            ReadParagraph paragraph = paragraphs.get(i);

            if (paragraph.getHeight() == 0.0f || paragraph.isEmpty()) {
                continue;
            }

            if (!(paragraph instanceof LineParagraph)) continue;

            LineParagraph lineParagraph = (LineParagraph) paragraph;
            if (yLocal <= lineParagraph.getDrawY() +
                    paragraph.getHeight()) {
                foundParagraph = paragraph;
                break;
            } else {
                foundParagraph = paragraph;
            }

        }

        if (foundParagraph == null) {
            findParaInfo.lineIndex = 0;

            findParaInfo.drawY = 0;
            findParaInfo.paraIndex = 0;
        } else {
            float startY = ((LineParagraph) foundParagraph).getDrawY();
            int lineOffset = Math.max(0, (int) ((yLocal - startY) / textHeight));
            int lineIndex = lineOffset + foundParagraph.getLineCount();

            int lastLine = foundParagraph.getLastLineIndex();
            if (lastLine == -1) {
                lastLine = Math.min(lineIndex, foundParagraph.getCharCount() - 1);
            } else {
                lastLine = Math.min(lineIndex, lastLine);
            }
            float drawY = startY + (lastLine - foundParagraph.getLineCount()) * textHeight;

            // A FlexibleParagraph supplies its own draw y and line. If it throws, the values
            // computed above stand.
            if (foundParagraph instanceof FlexibleParagraph) {
                try {
                    drawY = ((FlexibleParagraph) foundParagraph).getDrawYAt(yLocal);
                    lastLine = ((FlexibleParagraph) foundParagraph).getLineAt(yLocal);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }

            }

            findParaInfo.lineIndex = lastLine;
            findParaInfo.drawY = drawY;
            findParaInfo.paraIndex = paragraphs.indexOf(foundParagraph);
        }

        return;
    }

    public void setInScreen(boolean inScreen) {
        this.inScreen = inScreen;
    }

    /**
     * A y above startY or below endY returns the zero default. The walk starts below the top
     * offset and also stops at a paragraph whose bottom passes endY minus textHeight. A loop that
     * ran off the end is pulled back to the last index.
     */
    public ParaInfo locateLineInfo(float y, float paragraphDivider, float textHeight) {
        ParaInfo findParaInfo = new ParaInfo();
        float yLocal = y;
        if (yLocal > maxYForContent) {
            yLocal = maxYForContent - textHeight / 2;
        }

        if (yLocal > endY) return findParaInfo;
        if (yLocal < startY) return findParaInfo;

        float offsetY = getStartY() + PageLayoutConfig.getInstance().getTopOffset();
        if (paragraphs == null) {
            paragraphs = new LinkedList<ReadParagraph>();
        }

        int i = 0;
        ReadParagraph foundParagraph = null;
        for (i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0.0f) {
                foundParagraph = paragraphs.get(i);
                if ((foundParagraph.getHeight() + offsetY + paragraphDivider) > yLocal + 0.001f ||
                        (foundParagraph.getHeight() + offsetY + paragraphDivider) > endY - textHeight) {
                    break;
                }

                if (foundParagraph.getHeight() != 0.0f) {
                    offsetY += (paragraphs.get(i).getHeight() + paragraphDivider);
                }
            }
        }

        if (foundParagraph == null) return findParaInfo;

        if (i == paragraphs.size()) {
            i = i - 1;
            LogUtil.error("findParaInfo out of range ...........................................");
        }

        findParaInfo.paraIndex = i;

        int lineIndex = 0;
        // A point below all rows picks the last row on the page, charCount minus lineCount minus
        // 1.
        if (yLocal - offsetY >= foundParagraph.getCharCount() * textHeight) {
            lineIndex = foundParagraph.getCharCount() - foundParagraph.getLineCount() - 1;
        } else {
            lineIndex = (int) ((yLocal - offsetY) / textHeight);
            // A remainder within 0.01 of a full row counts as the next row. For example,
            // textHeight 40 and diff 79.995 give row 2, not 1.
            if (Math.abs(((yLocal - offsetY) % textHeight) - textHeight) < 0.01) {
                lineIndex++;
            }

        }

        // A row whose bottom would pass the paragraph height by more than 0.1 steps back one.
        if ((lineIndex + 1) * textHeight > (foundParagraph.getHeight() + 0.1f)) {
            lineIndex--;
        }

        int lineStart = foundParagraph.getLineStart(lineIndex >= foundParagraph.getCharCount() ? foundParagraph.getCharCount() - 1 : lineIndex);
        // lineIndex here holds the character index where the line starts, not the row number that
        // fillParaInfo stores.
        findParaInfo.lineIndex = lineStart < 0 ? 0 : lineStart;
        findParaInfo.drawY = offsetY + (foundParagraph.isPictureOnly() ? foundParagraph.getHeight() :
                lineIndex * textHeight);

        return findParaInfo;
    }

    public void searchKeyword(String keyword) {
        if (paragraphs == null) {
            return;
        }
        for (int m = 0, mLen = paragraphs.size(); m < mLen; ++m) {
            paragraphs.get(m).setSearchText(keyword);
        }

    }

    /**
     * Walks paragraphs subtracting their lines on the page until the count is used up. lineOffset,
     * zero or negative, then counts back from the paragraph's last line. For example, 3 lines then
     * a paragraph with charCount 4 and lineCount 0 and currentLine 5 give offset -2, so row 1 of
     * the second paragraph is used.
     */
    public int getLineStart(int currentLine) {
        ReadParagraph paragraph = null;
        int linesLeft = currentLine;
        if (paragraphs == null) {
            return 0;
        }
        int lineOffset = 0;
        int i = 0;
        while (true) {
            if (paragraphs.size() == 0) {
                return 0;
            }
            // Past the end the index stays on the last paragraph, which is subtracted again until
            // the count runs out. If that paragraph has no lines on the page, the loop breaks
            // instead and lineOffset stays 0.
            if (i >= paragraphs.size()) {
                i = paragraphs.size() - 1;
                if (paragraph != null &&
                        (paragraphs.get(i).getCharCount() - paragraph.getLineCount()) == 0) {
                    LogUtil.debug("findParaLineHead error line: " + currentLine);
                    break;
                }

            }

            paragraph = paragraphs.get(i);
            linesLeft -= (paragraph.getCharCount() - paragraph.getLineCount());
            if (linesLeft <= 0) {
                lineOffset = linesLeft;
                break;
            } else {
                i++;
            }

        }

        /*
         * 得到paragraph 中对应首行的charindex
         * */
        return paragraph.getLineStart(paragraph.getCharCount() - 1 + lineOffset);
    }

    public void setRemainHeight(float remainHeight) {
        this.remainHeight = remainHeight;
    }

    /**
     * Mirrors getEndAt: an index past the end gives the last paragraph's start.
     */
    public long getStartAt(int paraIndex) {
        if (paragraphs == null) return 0;

        if (paraIndex >= paragraphs.size()) return paragraphs.getLast().getStart();

        return paragraphs.get(paraIndex).getStart();
    }

    public void setLatestPage(boolean latestPage) {
        if (noteHelper != null) {
            noteHelper.setLatestPage(latestPage);
        }
    }

    /**
     * Returns null.
     */
    public Bitmap getBitmap() {
        return null;
    }

    public void setMaxYForContent(int drawSize) {
        this.maxYForContent = drawSize;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setInvalidateListener(PageInvalidateListener invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    /**
     * Clamps line like the other lookups; picture-only paragraphs return off truncated to an int,
     * and text paragraphs are measured against bitmapWidth.
     */
    public float measureXAt(int line, int pos, float off, int textSize) {
        float result = 0;
        if (paragraphs == null) {
            return result;
        }
        int lineLocal = line;
        if (line < 0) lineLocal = 0;
        if (line >= paragraphs.size()) lineLocal = paragraphs.size() - 1;
        ReadParagraph paragraph = paragraphs.get(lineLocal);

        if (paragraph.isPictureOnly()) {
            return (int) off;
        } else {
            return paragraph.measureLineWidth(bitmapWidth, pos, off, textSize, isLandscape);
        }

    }

    /**
     * Set by setParagraphGroup and cleared by reset; interrupt and setInterrupt forward to it.
     */
    private ParagraphGroup paragraphGroup;

    /**
     * Works on an array snapshot rather than iterating the list itself. If toArray throws on both
     * tries, the page holds the new group while its paragraphs keep the old one.
     */
    public void setParagraphGroup(ParagraphGroup group) {
        this.paragraphGroup = group;
        // 更新每个段落的in_group
        if (paragraphs != null) {
            Object[] copy = null;
            try {
                copy = paragraphs.toArray();
            } catch (Exception e) {
                try {
                    copy = paragraphs.toArray();
                } catch (Exception e2) {

                }
            }
            if (copy != null) {
                for (int i = 0; i < copy.length; i++) {

                    if (copy[i] instanceof ReadParagraph) {
                        ((ReadParagraph) copy[i]).setParagraphGroup(group);
                    }
                }
            }
        }
    }

    public float getCharXAt(int line, int pos, float off) {
        if (paragraphs == null) {
            return 0;
        }
        int lineLocal = line;
        if (line < 0) lineLocal = 0;
        if (line >= paragraphs.size()) lineLocal = paragraphs.size() - 1;
        ReadParagraph paragraph = paragraphs.get(lineLocal);
        if (paragraph.isPictureOnly()) {
            return (int) off;
        } else {
            return paragraph.getCharX(pos, off);

        }

    }

    public void setPageStart(long pageStart) {
        this.pageStart = pageStart;
    }

    /**
     * An inner, non-static class, so each instance refers to its page. All fields at 0 form the
     * not-found result. paraIndex indexes paragraphs; lineIndex is a row from fillParaInfo but a
     * character index from locateLineInfo.
     */
    public class ParaInfo {

        public int paraIndex = 0;
        public int lineIndex = 0;
        public float drawY = 0;

        @Override
        public String toString() {
            return "ParaInfo{" +
                    "paraIndex=" + paraIndex +
                    ", lineIndex=" + lineIndex +
                    ", drawY=" + drawY +
                    '}';
        }

    }

}
