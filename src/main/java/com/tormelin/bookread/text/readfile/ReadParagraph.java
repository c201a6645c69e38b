/*
 * Defines the abstract base for one laid-out paragraph of a book page, plus static helpers shared
 * by every paragraph kind. The factory createParagraph reads the next chunk from a chapter source,
 * picks a concrete paragraph class from a locked-text check or the chunk's type code, and stamps
 * the result with its start and end locations, read data and chapter info. Static helpers find
 * sentence bounds around a selection, size line-head arrays, measure punctuation widths and keep
 * shared note-marker bitmaps sized to the current text size. Instance methods supply default no-op
 * behaviour, highlight-edge modes and padding taken from the reading settings, while the abstract
 * methods carry the layout, drawing and hit-testing each subclass must provide.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.tormelin.analytics.AnalyticsSource;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.readfile.ChapterReadSource;
import com.tormelin.bookread.lib.readfile.ReadFileData;
import com.tormelin.bookread.lib.readfile.ReadFileSource;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterInfoHelper;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BitmapUtils;
import com.tormelin.beandata.TagChargeInfoDto;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.content.response.DelAdInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 排版类定义。每一段为一个排版对象
 */

public abstract class ReadParagraph implements ParagraphLayout, AnalyticsSource {

    public final static int MAX_PARAGRAPH_LENGTH = 30000;

    /**
     * Stays -1 unless buildParagraph takes its default (text) branch, which sets it from the
     * source's paragraph index; the copy constructor carries it over.
     */
    public int paragraphIndex = -1;
    public static final int LINE_HEAD_PADDING = 10;
    /**
     * Final and false, so any check on it always sees false.
     */
    protected final boolean ignoreEmpty = false;

    /**
     * These marker bitmaps are static, so all paragraphs share one copy each; updateCircleBitmaps
     * creates and refreshes them.
     */
    public static Bitmap startCircle;
    public static Bitmap scaledStartCircle;
    public static Bitmap endCircle;
    public static Bitmap scaledEndCircle;

    /**
     * Weak reference so the note icon can be reclaimed under memory pressure; getNoteGrayBitmap
     * reloads it when cleared.
     */
    public static WeakReference<Bitmap> noteGrayCache;

    /**
     * Returns the text untouched if it contains the U+001E record separator anywhere, otherwise
     * trims leading and trailing whitespace; the scan stops at the first separator found.
     */
    public static String trimUnlessSeparator(String text) {
        for (int pos = 0, end = text.length(); pos < end; pos++) {
            if (text.charAt(pos) == '\u001e') {
                return text;
            }
        }
        return text.trim();
    }


    /**
     * 当前设置的字号
     */
    public static float getBaseTextSize()
    {
        // Read from the settings singleton on every call, so a size change takes effect without
        // caching here.
        ReadSettings rs = ReadSettings.getInstance();
        return rs.getTextSize();
    }

    /**
     * 查找指定位置所在的句子
     *
     * @param selectPosition    高亮的起始位置(被选中的位置)
     * @param szParagraph       文本内容
     * @param isFlex            是否把逗号、换行也作为断句标志
     * @return {start, end}     句子在文本中的起始位置和结束位置
     */
    public static int[] findSentenceBounds(int selectPosition,
                                           StringBuffer szParagraph, boolean isFlex) {
        // The returned end is an inclusive index. Empty input takes the short branch and returns
        // {0, -1}, since the trailing-newline loop below only runs while the end is above 0.
        int nBookLen = szParagraph.length();
        int[] result = new int[]{0, 0};

        int leftTemp = 0;
        // Skips leading BOM, ASCII space and ideographic space so the sentence start never lands
        // on padding.
        for (; leftTemp < nBookLen && (
                szParagraph.charAt(leftTemp) == '\uFEFF'//BOM头标识
                        || szParagraph.charAt(leftTemp) == ' '
                        || szParagraph.charAt(leftTemp) == '　'); leftTemp++) {

        }
        // Paragraphs of 14 characters or fewer are treated as a single sentence: from the first
        // non-padding character to the last character.
        if (nBookLen <= 14) {
            result[1] = nBookLen - 1;

            result[0] = leftTemp;
            // leftTemp starts at 0 and only grows, so this branch does not fire.
            if (result[0] == -1) {
                result[0] = 0;
            }
        } else {
            result[0] = leftTemp;


            String[] strArray;
            // The flexible set adds commas and line breaks, so selections split at clause
            // boundaries instead of only at full stops, exclamations, questions, semicolons and
            // ellipses.
            if (isFlex == false) {
                strArray = new String[]{". ", "。", "。\"", "。”",
                        "!", "!\"", "!”", "！", "！\"", "！”",
                        "?", "?\"", "?”", "？", "？”", "？\"",
                        ";", "；", "..."};
            } else {
                strArray = new String[]{", ", "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”",
                        "!", "!\"", "!”", "！", "！\"", "！”",
                        "?", "?\"", "?”", "？", "？”", "？\"",
                        ";", "；", "..."};
            }


            int strIndex = -1;
            for (int i = 0; i < strArray.length; i++) {
                // Positions 0 and 1 keep the padding-skipped start. Each pattern's last match
                // before the selection can only move the start forward, so the latest terminator
                // wins.
                if (selectPosition > 1) {    //寻找起始点前最近的句号的位置
                    strIndex = szParagraph.lastIndexOf(strArray[i],
                            selectPosition - 1);
                    if (strIndex != -1 && strIndex + strArray[i].length() >= result[0]) {
                        // Example: "Hello world. Next one is here." with selectPosition 15: ". "
                        // is last found at 11, so the start becomes 13, the "N" of "Next".
                        result[0] = strIndex + strArray[i].length();
                    }
                }
            }


            // The end defaults to the last character; in the example no terminator pattern occurs
            // at or after 15 (the final "." is not followed by a space), so the result is {13,
            // 29}.
            result[1] = nBookLen - 1;
            strIndex = -1;
            for (int i = 0; i < strArray.length; i++) {
                // 寻找结束点后最近的句号的位置
                strIndex = szParagraph.indexOf(strArray[i], selectPosition);
                // A pattern replaces the end when its match begins at or before the current end,
                // and the end is set to the match's last character so the terminator is included.
                if (strIndex != -1 && strIndex <= result[1]) {
                    result[1] = strIndex + strArray[i].length() - 1;
                }
            }
        }
        // Strips trailing CR/LF from the sentence so a highlight does not extend onto an empty
        // line break.
        while ((result[1] > 0) && ((szParagraph.charAt(result[1]) == '\r') || (szParagraph.charAt(result[1]) == '\n'))) {
            result[1]--;
        }

        return result;
    }

    public static Bitmap getEndCircle() {
        return endCircle;
    }

    public static Bitmap getScaledEndCircle() {
        return scaledEndCircle;
    }

    public static Bitmap getStartCircle() {
        return startCircle;
    }

    public static Bitmap getScaledStartCircle() {
        return scaledStartCircle;
    }

    /**
     * The unscaled markers are loaded only when missing or recycled; the scaled ones are also
     * rebuilt when their height no longer equals the rounded text size plus 5dp, so they follow
     * font-size changes.
     */
    public static void updateCircleBitmaps(Paint paint) {
        if (startCircle == null || startCircle.isRecycled()) {
            startCircle = BitmapUtils.loadBitmap(R.drawable.noting_start_circle);
        }
        if (endCircle == null || endCircle.isRecycled()) {
            endCircle = BitmapUtils.loadBitmap(R.drawable.noting_end_circle);
        }
        if (scaledStartCircle == null || scaledStartCircle.isRecycled() || scaledStartCircle.getHeight() != Math.round(paint.getTextSize() + DensityUtils.dp2px(5))) {
            // The old scaled bitmap is recycled before replacement, so holders of the previous
            // reference must not draw it afterwards.
            if (scaledStartCircle != null && !scaledStartCircle.isRecycled()) {
                scaledStartCircle.recycle();
            }
            Bitmap bitmap = BitmapUtils.loadBitmap(R.drawable.noting_start_circle);
            Matrix m = new Matrix();
            // Only the height is scaled (x factor 1). Example: text size 48px and 5dp = 15px on a
            // 3x screen give a target of 63px; a 30px-high drawable gets ratio 2.1.
            float ratio = (paint.getTextSize() + DensityUtils.dp2px(5)) / bitmap.getHeight();
            m.postScale(1, ratio);

            scaledStartCircle = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        if (scaledEndCircle == null || scaledEndCircle.isRecycled() || scaledEndCircle.getHeight() != Math.round(paint.getTextSize() + DensityUtils.dp2px(5))) {
            if (scaledEndCircle != null && !scaledEndCircle.isRecycled()) {
                scaledEndCircle.recycle();
            }

            Bitmap bitmap = BitmapUtils.loadBitmap(R.drawable.noting_end_circle);
            Matrix m = new Matrix();
            float ratio = (paint.getTextSize() + DensityUtils.dp2px(5)) / bitmap.getHeight();
            m.postScale(1, ratio);

            scaledEndCircle = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
    }

    /**
     * Allocates a line-start array sized by an estimate. With existing heads it doubles their
     * length; otherwise it guesses from text length, the line-limit setting and the horizontal
     * margins, capped at the text length.
     */
    public static int[] createLineHeads(StringBuffer text, int[] loadedHeads) {
        int len;
        if (loadedHeads != null) {
            len = loadedHeads.length * 2;
        } else {
            if (ReadSettings.getInstance().getLineLimit() > 30) {
                // Example: 600 characters with line limit 20 takes the /5 branch, giving 120;
                // margins 10+10 leave 60 > 30, adding 150; plus 2 makes 272, under the 600 cap.
                len = text.length() / 3 + 5;
            } else {
                len = text.length() / 5;
            }
            if (80 - (ReadSettings.getInstance().getMarginLeft()
                    + ReadSettings.getInstance().getMarginRight()) > 30) {
                len += text.length() / 4;
            }
            len += 2;
            // Caps the size at the text length; for empty text the result is a zero-length array.
            if (len > text.length()) {
                len = text.length();
            }
        }
        int[] result = new int[len];
        // Every slot starts at -1.
        for (int i = 0; i < len; ++i) {
            result[i] = -1;
        }
        return result;
    }

    //创建段落对象
    public static ReadParagraph createParagraph(ReadFileSource readfile,
                                                TypesetConfig typesetConfig, ReadSettings rs, String type,
                                                String subType, int emptyLineState, long nPrevStartLocation, Context context) {
        // Any Throwable from building, including a ClassCastException when the source is not a
        // ChapterReadSource, is logged and turned into null, so callers must handle a null result.
        try {
            return buildParagraph(readfile, typesetConfig, rs, type, subType,
                    emptyLineState, nPrevStartLocation, context);
        }
        catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return null;
    }

    //构建段落对象
    private static ReadParagraph buildParagraph(ReadFileSource readfile, TypesetConfig typesetConfig, ReadSettings rs,
                                                String type, String subType, int emptyLineState, long nPrevStartLocation,
                                                Context context) throws IOException {
        if (readfile == null) {
            return null;
        }
        // The start is read before getReadData and the end after it, so any advance of the source
        // location made by that read becomes the paragraph's span.
        long start = readfile.getLocation();

        ReadFileData readInfo = ((ChapterReadSource) readfile).getReadData();

        StringBuffer temptxt = null;
        if ((readInfo != null) && (!TextUtils.isEmpty(readInfo.getText()))) {
            temptxt = new StringBuffer(readInfo.getText());
        }

        // Missing read data or empty text yields no paragraph.
        if (temptxt == null) {
            return null;
        }
        boolean lockedChapter = false;
        //是否是锁标题，如果是则要缓存起来chapterinfo
        if ((readInfo.start == 0) && !TextUtils.isEmpty(temptxt.toString().trim())) {
            char[] text = readInfo.getText().toCharArray();
            if ((new String(text).contains(AppContext.getContext().getString(R.string.chapter_lock_text_1)))
                    || (new String(text)
                    .contains(AppContext.getContext().getString(R.string.chapter_lock_text_2)))) {
                lockedChapter = true;
            }
        }
        BookChapterInfo chapterInfo = null;
        boolean chapterInfoSupport = false;
        if (readfile instanceof ChapterInfoProvider) {
            chapterInfo = ((ChapterInfoProvider) readfile).getChapterInfo();
            chapterInfoSupport = true;
        }
        ReadParagraph paragraph = null;
        // A locked chunk always becomes a PunctuationParagraph, whatever its type code.
        if (lockedChapter) {
            paragraph = new PunctuationParagraph(temptxt, typesetConfig, emptyLineState);
        } else {
            // Each case casts payload to the class its constructor expects; a payload of another
            // class throws and createParagraph returns null. Unlisted type codes fall to the
            // default text branch.
            switch (readInfo.type) {
                case 0:// 常规段落段落
                    paragraph = new TitleParagraph(temptxt, (ReadFileData.ParagraphData) readInfo.payload, typesetConfig, rs, emptyLineState);
                    break;

                case 3:// 整章加锁
                    paragraph = new LockedParagraph(temptxt, typesetConfig);
                    break;

                case 1:// 图片段落
                    paragraph = new ImageParagraph(temptxt, (ReadFileData.ImageData) readInfo.payload, typesetConfig);
                    break;

                case 4:
                    paragraph = new ButtonParagraph(context, temptxt, typesetConfig);
                    break;

                case 7:// 广告段落
                    paragraph = new AdvertiseParagraph(context, temptxt, (AdvertiseParagraph.AdvertiseInfo) readInfo.payload, typesetConfig);
                    break;

                case 13:
                    paragraph = new EndNoteParagraph(context, temptxt, (TagChargeInfoDto) readInfo.payload, typesetConfig);
                    break;
                case 9:
                    paragraph = new AdParagraph(context, temptxt, (DelAdInfo) readInfo.payload, typesetConfig);
                    break;
                case 8:
                    paragraph = new RecommendParagraph(context, temptxt, typesetConfig,
                            (Response9085Data) readInfo.payload);
                    break;
                case 12: {
                    paragraph = new ChapterEndRecommendBookParagraph(context, temptxt,
                            (EndChapterPushDto) readInfo.payload, typesetConfig);
                }
                break;
                case 11:
                    paragraph = new EndChapterPushView(context, temptxt, (EndChapterPushDto) readInfo.payload, typesetConfig);
                    break;
                case 10:
                    paragraph = new ChapterEndDivider(temptxt, typesetConfig);
                    break;
                default:
                    // The index is looked up at the midpoint of the chunk. Example: start 1000 and
                    // current location 1200 query position 1100.
                    int paragraphIndex = ((ChapterReadSource) readfile).getParagraphIndexAt((readfile.getLocation() + start) / 2);

                    if (chapterInfo != null) {
                        // A watermark index of 0 is never matched, so the first paragraph does not
                        // receive the watermark text.
                        if (chapterInfo.watermarkParaIndex > 0) {
                            // 在水印所在段落上加上固定的水印文水
                            if (chapterInfo.watermarkParaIndex == paragraphIndex) {
                                if (chapterInfo.waterMark != null
                                        && chapterInfo.waterMark.wordWaterMark != null
                                        && !StringUtils.isEmpty(chapterInfo.waterMark.wordWaterMark.words)) {
                                    // The watermark words are appended to the paragraph's own
                                    // buffer before layout, so they are typeset and counted as
                                    // part of its text.
                                    temptxt.append(chapterInfo.waterMark.wordWaterMark.words);
                                }
                            }
                        }
                    }
                    // The typeset_chinese resource flag picks the layout engine: FlexibleParagraph
                    // when false, ChapterHeadParagraph when true.
                    if (!ResourceUtils.getBoolean(R.bool.typeset_chinese)) {//欧洲文字排版
                        paragraph = new FlexibleParagraph(temptxt, typesetConfig, rs, type, subType, emptyLineState);
                    } else {
                        paragraph = new ChapterHeadParagraph(temptxt, typesetConfig, rs, type, subType, emptyLineState);
                    }
                    paragraph.paragraphIndex = ((ChapterReadSource) readfile).getParagraphIndexAt((readfile.getLocation() + start) / 2);
                    break;
            }
        }
        // Every branch above assigns a paragraph, so these setters run on all types.
        paragraph.setStartPosition(start);
        paragraph.setEndPosition(readfile.getLocation());
        paragraph.setReadInfo(readInfo);

        //如果有章节信息，则把章节信息保存到paragraph中
        if (chapterInfoSupport) {
            // Assigned even when the provider returns null, overwriting nothing else.
            paragraph.chapterInfo = ((ChapterInfoProvider) readfile).getChapterInfo();
        }

        //如果是锁章节，则把章节信息保存到普通缓存中
        if (lockedChapter) {
            // Only locked chapters have their chapter info stored in the shared cache.
            ChapterInfoHelper.cacheChapterInfo(paragraph.chapterInfo);
        }
        return paragraph;

    }


    //复制一份段落
    public static ReadParagraph copyParagraph(ReadParagraph old) {
        // Branches are tested in order and the first matching instanceof wins, so a subclass of an
        // earlier-tested type is copied as that type; types matched by no branch return null.
        if (old instanceof LockedParagraph) {
            return new LockedParagraph(((LockedParagraph) old));
        } else if (old instanceof PunctuationParagraph) {
            return new PunctuationParagraph((PunctuationParagraph) old);
        } else if (old instanceof FlexibleParagraph) {
            return new FlexibleParagraph(((FlexibleParagraph) old));
        } else if (old instanceof ChapterHeadParagraph) {
            return new ChapterHeadParagraph(((ChapterHeadParagraph) old));
        } else if (old instanceof TitleParagraph) {
            return new TitleParagraph((TitleParagraph) old);
        } else if (old instanceof ImageParagraph) {
            return new ImageParagraph((ImageParagraph) old);
        }
        else if (old instanceof ButtonParagraph) {
            return new ButtonParagraph((ButtonParagraph) old);
        } else if (old instanceof AdvertiseParagraph) {
            return new AdvertiseParagraph((AdvertiseParagraph) old);
        } else if (old instanceof AdParagraph) {
            return new AdParagraph((AdParagraph) old);
        } else if (old instanceof ChapterEndDivider) {
            return new ChapterEndDivider((ChapterEndDivider) old);
        }
        return null;
    }

    // 用纯文本内容构建段落对象，起止位置均为0
    public static ReadParagraph createTextParagraph(StringBuffer content, TypesetConfig typesetConfig) {
        // Builds synthetic read data of type 3 at offset 0. The stored text is trimmed while the
        // paragraph itself receives the untrimmed content.
        ReadFileData readInfo = new ReadFileData();
        readInfo.setType(3);
        readInfo.setStart(0L);
        readInfo.setText(content.toString().trim());
        ReadParagraph paragraph;
        if (!ResourceUtils.getBoolean(R.bool.typeset_chinese)) {
            paragraph = new PlainFlexibleParagraph(content, typesetConfig, ReadSettings.getInstance(), 0);
        } else {
            paragraph = new PlainTextParagraph(content, typesetConfig);
        }
        // Start and end are both 0, so this paragraph has no location in the book file.
        paragraph.setStartPosition(0L);
        paragraph.setEndPosition(0L);
        paragraph.setReadInfo(readInfo);
        return paragraph;
    }

    /**
     * No-op in the base class.
     */
    public void drawNoteOverlay(PageBitmap pageBitmap, Canvas canvas, Paint paint,
                                BookNoteBean aMarkDrawBean) {
    }


    public void setHeight(float height) {

    }

    public void setCompressed(boolean compressed) {

    }

    public String getNoteText(long start, long end) {
        return null;
    }


    public void setParagraphGroup(ParagraphGroup paragraphGroup) {
        this.paragraphGroup = paragraphGroup;
    }

    /**
     * Paging modes other than 1 always return 2; in mode 1 it returns -1 when isFirstPageEdge
     * reports true, else 0.
     */
    public final int getLeftHighlightMode() {
        if (ReadSettings.getInstance().getPagingMode() != 1) {
            return 2;
        }
        return this.isFirstPageEdge() ? -1 : 0;
    }

    protected abstract boolean isFirstPageEdge();

    public void onDetach() {
    }

    @Override
    public void interruptLayout() {
        // Has no effect until setParagraphGroup has attached a group, because setLayoutInterrupt
        // only forwards to the group.
        setLayoutInterrupt(true);
    }

    @Override
    public void onRelease() {
    }

    /**
     * Mirrors getLeftHighlightMode: 2 outside paging mode 1, otherwise 1 at the last-page edge and
     * 0 elsewhere.
     */
    public final int getRightHighlightMode() {
        if (ReadSettings.getInstance().getPagingMode() != 1) {
            return 2;
        }
        return this.isLastPageEdge() ? 1 : 0;
    }

    protected abstract boolean isLastPageEdge();

    @MainThread
    public void attachView(ViewGroup containerView) {
    }

    /**
     * Base paragraphs report -1, meaning no index for the offset.
     */
    public int getIndexByOffset(long offset) {
        return -1;
    }


    public void releaseGroup() {
        // Drops the parent group; interrupt requests are ignored afterwards until a new group is
        // set.
        this.paragraphGroup = null;
    }

    public boolean isPictureOnly() {
        return false;
    }

    public void recycle() {
    }

    /**
     * Margins are stored in dp in the settings and converted to pixels on each call.
     */
    protected int getLeftPadding() {
        ReadSettings rs = ReadSettings.getInstance();
        return DensityUtils.dp2px(rs.getMarginLeft());
    }

    protected int getRightPadding() {
        ReadSettings rs = ReadSettings.getInstance();
        return DensityUtils.dp2px(rs.getMarginRight());

    }

    /**
     * Returns the cached bitmap while the weak reference still holds it; otherwise it loads the
     * drawable and caches a new weak reference.
     */
    protected final Bitmap getNoteGrayBitmap() {
        if (noteGrayCache != null && noteGrayCache.get() != null) {
            return noteGrayCache.get();
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(R.drawable.note_gray);
        noteGrayCache = new WeakReference<Bitmap>(bitmap);
        return bitmap;
    }

    /**
     * Defaults to the global setting; subclasses can override to lay out at a different size.
     */
    protected float getLayoutTextSize() {
        return getBaseTextSize();
    }


    public BookChapterInfo getChapterInfo() {
        return this.chapterInfo;
    }

    /**
     * Forwards to the parent group; with no group attached the call is ignored.
     */
    public void setLayoutInterrupt(boolean interrupt) {
        if (this.paragraphGroup != null) {
            this.paragraphGroup.setInterrupt(interrupt);
        }
    }

    /**
     * 全角半角字符处理
     */
    public static float measureCharWidth(final Paint paint, final char ch) {

        char measureChar = ch;

        // Full-width comma, colon, exclamation and question marks are measured as their half-width
        // ASCII forms, so they take the narrower width; the enumeration comma has no such form and
        // is measured as itself.
        switch (measureChar) {
            case '，':
                measureChar = ',';
                break;
            case '：':
                measureChar = ':';
                break;
            case '！':
                measureChar = '!';
                break;
            case '、':
                measureChar = '、';
                break;
            case '？':
                measureChar = '?';
                break;
            default:
                break;
        }

        // Measures a one-character string.
        return paint.measureText("" + measureChar);
    }

    /**
     * 段落排版中，保存章节信息，便于在段落对象中使用
     */
    protected BookChapterInfo chapterInfo;

    /**
     * 父
     */
    protected ParagraphGroup paragraphGroup;

    protected ReadParagraph() {
    }

    /**
     * Copies references, so the copy shares the same parent group and chapter info object as the
     * original.
     */
    protected ReadParagraph(ReadParagraph other) {
        this.paragraphGroup = other.paragraphGroup;
        this.chapterInfo = other.chapterInfo;
        this.paragraphIndex = other.paragraphIndex;
    }

    public abstract void layoutFrom(int lineIndex);

    public abstract int findTextOffset(int from, String text);

    public abstract void setLineCount(int count);

    /**
     * With measureOnly set the lines are laid out for size without drawing; the return value is a
     * vertical position.
     */
    public abstract float layoutLines(int startLine, int lineCount, float top, int width, boolean measureOnly);

    public abstract void setEndPosition(long end);

    public abstract float getLineBottom(int line, float offset);

    public abstract boolean isLineHead(int line);

    public abstract float getLineWidth(int line);

    public abstract void setSelected(boolean selected);

    public abstract void setSearchText(String text);

    public abstract String getLineText(int line);

    public abstract void setFirstLine(int line);

    public abstract int getLineStart(int line);

    public abstract void setReadInfo(ReadFileData readInfo);

    public abstract float getHeight();

    public abstract int getLineEnd(int line);

    public abstract void setStartPosition(long start);

    public abstract int getLineCount();

    public abstract float drawOnPage(PageBitmap pageBitmap, Paint paint, float y, boolean drawBackground, int line,
                                     boolean lastLine);

    public abstract int getFirstLine();

    public abstract int getLastLine();

    public abstract float getLineHeight();

    public abstract String getText();

    public abstract int getLineAt(int line, float y);

    public abstract float getLineY(int line);

    public abstract int getCharCount();

    public abstract int getDrawnLineCount();

    public abstract int getEndLine();

    public abstract int getLineByOffset(int offset);

    public abstract int getOffsetInLine(int offset);

    public abstract String getTextAt(float x, float y);

    /**
     * Maps an index in the paragraph text to a file location; end selects the end-of-character
     * location.
     */
    public abstract long getLocation(int index, boolean end);

    public abstract ReadFileData getReadInfo();

    public abstract StringBuffer getData();

    public abstract long getEnd();

    public abstract long getStart();

    public abstract int[] getSentenceBounds(int index);

    public abstract int getLineLength(int line);

    public abstract long getLineLocation(int line);

    public abstract float getLineX(int line);

    public abstract boolean isLayoutDone();

    public abstract boolean isEmpty();

    public abstract void layout();

    public abstract boolean isChapterHead();

    public abstract boolean isLineVisible(int line);

    /**
     * Lays the paragraph out on the page from the baseline y, within maxY; returns where the next
     * paragraph starts.
     */
    public abstract float layout(PageBitmap page, Paint paint, float y, boolean onlyMeasure, int maxY, boolean landscape);

    /**
     * Sets the last line shown on the page; -1 shows the paragraph to its end.
     */
    public abstract void setLineIndex(int line);

    /**
     * getLastLine under the name the page uses.
     */
    public int getLastLineIndex() {
        // Returns the same value as getLastLine.
        return getLastLine();
    }

    /**
     * True when the paragraph may reach past the page's content without growing it.
     */
    public boolean canOverflow() {
        // Base paragraphs never overflow.
        return false;
    }

    public void reset() {
    }

    public void releaseLines() {
    }

    public float measureLineWidth(int bitmapWidth, int pos, float off, int textSize, boolean landscape) {
        // Default returns the incoming offset unchanged, adding no width.
        return off;
    }

    public float getCharX(int pos, float off) {
        // Default returns the incoming offset unchanged, ignoring pos.
        return off;
    }
}
