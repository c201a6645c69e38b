/*
 * Lays out reading pages of a chapter file: buildNextPage fills a pooled PageBitmap forward from
 * an offset or from where the previous page stopped, and buildPreviousPage fills one backward from
 * the first paragraph of the following page. Both open a PageTxtReader through readerFactory and
 * release it in a finally block; failures while reading are reported through PageBuildError, the
 * page goes back to ObjectPoolCenter and null is returned. Page size comes from viewWidth and
 * viewHeight set by setViewSize, while typeSet and paint shape the text and are rebuilt by
 * setViewSize and refreshPaint. Most layout choices branch on the ReadSettings paging mode and
 * draw background mode.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.app.AdRequestBuilder;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.text.PreviewPageBuilder;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.FlexibleParagraph;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.FooterLayout;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageTransitions;
import com.tormelin.bookread.text.textpanel.ReadLayoutConfig;
import com.tormelin.bookread.text.textpanel.TxtTypeSet;
import com.tormelin.bookread.text.textpanel.TypeSetFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageBuilder {

    private Context context;

    /**
     * buildPage counts negative offsets back from the chapter's fileSize, so this value starts
     * reading 100 positions before the end.
     */
    public static final int INVALID_OFFSET = -100;

    /**
     * Read by obtainPage for every new page; hasSize reports whether both are positive.
     */
    volatile int viewWidth;
    volatile int viewHeight;


    /**
     * Recreated by setViewSize when the width changes and refreshed by refreshPaint; every
     * paragraph is created and laid out with it.
     */
    TxtTypeSet typeSet;
    Paint paint = new Paint();
    public TxtReaderFactory readerFactory;
    public static final boolean DEBUG = false;

    public PageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns true when no ordinary text follows: paging mode 0 always gives false and a null
     * paragraph gives true. For a paragraph of type 11, 3, 12 or 13 it reads ahead, returning
     * false at the first later paragraph with length above 0 whose type is not among those, and
     * true once the reader yields null, throws or returns null content. Reading ahead advances the
     * reader past the paragraphs it checks.
     */
    private boolean needsNextParagraph(ParagraphData paragraphData, PageTxtReader pageTxtReader) {
        if (ReadSettings.getInstance().getPagingMode() == 0) {
            return false;
        }

        if (paragraphData == null) {
            return true;
        }

        if (isSpecialParagraph(paragraphData)) {
            if (pageTxtReader != null) {
                ParagraphData nextData = null;
                do {
                    try {
                        nextData = pageTxtReader.readParagraph();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        nextData = null;
                    }

                    if (nextData != null) {
                        if (nextData.getLength() > 0) {
                            if (!isSpecialParagraph(nextData)) {
                                return false;
                            }
                        }

                        if (nextData.getContent() == null) {
                            break;
                        }
                    }
                } while (nextData != null);

                return true;
            }

            return true;
        }

        return false;
    }

    private boolean isSpecialParagraph(ParagraphData paragraphData) {
        return paragraphData.type == 11
                || paragraphData.type == 3
                || paragraphData.type == 12
                || paragraphData.type == 13;
    }

    /**
     * The chapter name becomes an ordinary text paragraph, placed first on a chapter's opening
     * page.
     */
    private ReadParagraph createTitleParagraph(BookChapterInfo bookChapterInfo, TxtTypeSet typeSet) {
        String title = bookChapterInfo.chapterName;
        StringBuffer stringBuffer = new StringBuffer(title);
        return ReadParagraph.createTextParagraph(stringBuffer, typeSet);
    }

    /**
     * Incremented by obtainPage so each page it hands out gets a new pageId.
     */
    private int pageCounter = 0;

    /**
     * A page continuing oldPage picks up after its last paragraph; otherwise reading starts at
     * offset, with the title first only for a fresh page at offset 0 when forceNoTitle is false.
     * isLastPage is set only on the path that fills the page from the reader; the early returns
     * leave it unset here.
     */
    private PageBitmap buildPage(PageBitmap oldPage, BookChapterInfo bookChapterInfo, long offset, boolean forceNoTitle) {
        PageBitmap newPage = obtainPage(bookChapterInfo);

        boolean reachedEnd = false;

        boolean includeTitle = oldPage == null && offset == 0 && !forceNoTitle;

        newPage.isFirstPage = includeTitle;

        ReadSettings data = ReadSettings.getInstance();

        float start = getContentTop();

        newPage.setStartY(start);

        // Layout begins one base text size below the content top.
        float txtHeight = ReadParagraph.getBaseTextSize();

        start += txtHeight;

        int drawHeight = newPage.getMaxYForContent();

        ReadParagraph oldParagraph = null;
        ReadParagraph newParagraph = null;

        if (!includeTitle && !(oldPage == null)) {
            if (oldPage.getParagraphs().size() > 0) {
                oldParagraph = oldPage.getParagraphs().getLast();
            }

            if (oldParagraph != null) {
                int lastVisibleIndex = oldParagraph.getLastLineIndex();

                // The old page's last paragraph stopped before index getCharCount() - 1, so a copy
                // of it is continued at the top of this page.
                if (lastVisibleIndex > -1 && lastVisibleIndex < oldParagraph.getCharCount() - 1) {
                    newParagraph = ReadParagraph.copyParagraph(oldParagraph);

                    // With first-line indent in paging mode 1 the continuation starts at the last
                    // shown index itself; otherwise it starts one past it.
                    if (!shouldIndentFirstLine()) {
                        ++lastVisibleIndex;

                    }

                    newParagraph.setFirstLine(lastVisibleIndex);

                    start = layoutParagraph(newPage, newParagraph, start, drawHeight);

                    // The leftover lines alone fill this page, so it returns before any reader is
                    // opened.
                    if (start >= drawHeight) {
                        return newPage;
                    }

                    // Reading resumes after the end of the carried paragraph, or after the old
                    // paragraph's end when nothing of it was left over.
                    offset = newParagraph.getEnd();
                } else {
                    offset = oldParagraph.getEnd();
                }
            }
        }

        PageTxtReader pageTxtReader = null;

        try {
            pageTxtReader = openReader(bookChapterInfo);

            pageTxtReader.seek(offset, true);

            // Chapters with a preview are filled entirely by PreviewPageBuilder and marked as both
            // first and last page.
            if (bookChapterInfo.hasPreview()) {
                PreviewPageBuilder.fillPage(context, newPage, pageTxtReader, typeSet, paint, getContentTop());
                newPage.isLastPage = true;
                newPage.isFirstPage = true;
            } else {
                if (includeTitle) {
                    start = layoutParagraph(newPage, createTitleParagraph(bookChapterInfo, typeSet), start, drawHeight);
                }

                // For example INVALID_OFFSET (-100) with a fileSize of 5000 becomes 4900.
                if (offset < 0) {
                    // 偏移量为负时从末尾计算
                    offset = offset + bookChapterInfo.fileSize;
                }

                long fileSize = pageTxtReader.getSize();

                // A fresh page asked for at or past fileSize - 1 starts at fileSize - 100 instead,
                // so 4999 becomes 4900 when the size is 5000.
                if (offset >= (fileSize - 1) && oldPage == null)
                    offset = fileSize - 100;

                // Seeks again because offset may have changed since the first seek.
                pageTxtReader.seek(offset, true);

                //试着回退到段首
                if (oldPage == null && offset > 0) {
                    // Searches at most 10 steps for the paragraph holding offset (or one ending at
                    // fileSize - 1) and steps back to its start; with no match, reading goes on
                    // from wherever the search stopped.
                    int i = 0;
                    long end = offset;
                    do {
                        if (end < offset)
                            pageTxtReader.moveToNextParagraph();
                        else
                            pageTxtReader.moveToPreviousParagraph();
                        long paragraphStart = pageTxtReader.getLocation();
                        pageTxtReader.moveToNextParagraph();
                        end = pageTxtReader.getLocation();
                        if (offset >= paragraphStart && (offset < end || end == fileSize - 1)) {
                            pageTxtReader.moveToPreviousParagraph();
                            break;
                        }
                    } while (++i < 10);
                    // The paragraph holding offset is read whole but shown from the index
                    // getIndexByOffset returns for offset, so text before offset is not shown.
                    newParagraph = ReadParagraph.createParagraph(pageTxtReader, typeSet, data, pageTxtReader.getFileName(), bookChapterInfo.assistantPath, 0, -1, context);
                    if (newParagraph != null) {
                        newParagraph.setFirstLine(newParagraph.getIndexByOffset(offset));
                        start = layoutParagraph(newPage, newParagraph, start, drawHeight);
                        if (start >= drawHeight)
                            return newPage;
                    }
                }

                // Carries the right highlight mode of the last non-empty paragraph into the next
                // createParagraph call.
                int highlightMode = 0;
                newParagraph = null;
                // Fills until the y position reaches drawHeight or no paragraph comes back; a read
                // exception stops filling the same way as the end of the text.
                while (start < drawHeight) {
                    try {
                        newParagraph = ReadParagraph.createParagraph(pageTxtReader, typeSet, data, pageTxtReader.getFileName(), bookChapterInfo.assistantPath, highlightMode, -1, context);
                    } catch (Exception e) {
                        LogUtil.logThrowable(e);
                        newParagraph = null;
                    }

                    if (newParagraph == null)
                        break;

                    if (newParagraph.getCharCount() != 0) {
                        highlightMode = newParagraph.getRightHighlightMode();
                    }

                    start = layoutParagraph(newPage, newParagraph, start, drawHeight);
                }

                // Decides isLastPage from what follows the last paragraph read.
                if (newParagraph != null) {
                    // For an empty last paragraph in draw background mode 2, blank paragraphs are
                    // skipped; the page is last when needsNextParagraph finds only types 11, 3, 12
                    // or 13 ahead, or when the position before the final read is at or past
                    // fileSize - 1. In other modes only that position check applies.
                    if (newParagraph.isEmpty()) {
                        long location;
                        ParagraphData nextParagraphData;
                        do {
                            location = pageTxtReader.getLocation();

                            if (ReadSettings.getInstance().getDrawBackgroundMode() != 2) {
                                break;
                            }

                            nextParagraphData = pageTxtReader.readParagraph();

                            if (nextParagraphData == null || nextParagraphData.getContent() == null) {
                                break;
                            }

                            if (needsNextParagraph(nextParagraphData, pageTxtReader)) {
                                reachedEnd = true;
                                break;
                            }

                            // 内容为空白时继续读取下一段
                        } while (StringUtils.isBlank(nextParagraphData.getContent()));

                        if (!reachedEnd && location >= (fileSize - 1)) {
                            reachedEnd = true;
                        }
                    } else if (needsNextParagraph(newParagraph.getReadInfo(), pageTxtReader)) {
                        reachedEnd = true;
                    }
                } else {
                    // newParagraph is null here when the reader gave no paragraph or threw, and
                    // the page is then marked last.
                    reachedEnd = true;
                }

                newPage.isLastPage = reachedEnd;
            }

        } catch (Throwable e) {
            // buildNextPage and the backward builder pass this null on to their callers.
            PageBuildError.report(e, bookChapterInfo);

            ObjectPoolCenter.getInstance(PageBitmap.class).release(newPage);

            newPage = null;
        } finally {
            releaseReader(bookChapterInfo, pageTxtReader);
        }

        return newPage;
    }

    public void releaseReader(BookChapterInfo bookChapterInfo, PageTxtReader pageTxtReader) {
        readerFactory.release(bookChapterInfo, pageTxtReader);
    }

    /**
     * startPos is used only when oldPage is null or has no last paragraph; otherwise buildPage
     * replaces it. complete() runs only on a page that was built.
     */
    public PageBitmap buildNextPage(PageBitmap oldPage, BookChapterInfo chapterInfo, long startPos) {
        PageBitmap pageBitmap = buildPage(oldPage, chapterInfo, startPos, false);

        if (pageBitmap != null) {
            pageBitmap.complete();
        }
        return pageBitmap;
    }

    /**
     * Zero-length paragraphs are skipped in background mode 2; otherwise a paragraph joins the
     * page only if layout moved the y position, so one that got no line placed is left off.
     */
    private float layoutParagraph(PageBitmap newPage, ReadParagraph txtParagraph, float start, int drawHeight) {
        if (txtParagraph.getCharCount() == 0 && ReadSettings.getInstance().getDrawBackgroundMode() == 2) {
            return start;
        }

        float prevStart = start;
        start = newPage.layoutParagraph(txtParagraph, start, paint);

        if (start > prevStart) {
            newPage.addParagraph(txtParagraph);
        }

        return start;
    }

    public PageBitmap buildPreviousPage(PageBitmap oldPage, BookChapterInfo chapterInfo) {

        PageBitmap pageBitmap = buildPageBackward(oldPage, chapterInfo, 0);

        if (pageBitmap != null) {
            pageBitmap.complete();
        }

        return pageBitmap;
    }

    /**
     * Returns a line height: a FlexibleParagraph's positive target line height, otherwise the base
     * text size.
     */
    private float getParagraphSpacing(ReadParagraph txtParagraph) {
        float targetLineHeight = txtParagraph instanceof FlexibleParagraph ? ((FlexibleParagraph) txtParagraph).getTargetLineHeight() : 0;
        return targetLineHeight > 0 ? targetLineHeight : ReadParagraph.getBaseTextSize();
    }


    /**
     * Paragraphs before the first paragraph of oldPage are read in reverse and pushed on a stack
     * while leftSpace lasts, then popped and laid out top-down. Reaching offset 0 adds the title
     * if it fits; in paging mode 1 the first page is instead rebuilt forward with buildPage.
     */
    private PageBitmap buildPageBackward(PageBitmap oldPage, BookChapterInfo bookChapterInfo, long offset) {
        ReadSettings data = ReadSettings.getInstance();

        boolean oldIsFirst = oldPage == null || oldPage.isFirstPage;

        ReadParagraph txtParagraph = null;

        try {
            if (!oldIsFirst && oldPage != null) {

                LinkedList<ReadParagraph> paragraphs = oldPage.getParagraphs();

                if (paragraphs != null) {
                    if (!paragraphs.isEmpty()) {
                        txtParagraph = paragraphs.getFirst();
                    }
                }
            }
        } catch (Throwable e) {
            PageBuildError.report(e, bookChapterInfo);
        }


        int highlightMode = 0;
        long backwardDrawOffset = -1;
        ReadParagraph paragraph = null;
        Stack<ReadParagraph> stack = new Stack<ReadParagraph>();

        // leftSpace is the height left for text: oldPage's content limit minus top and bottom
        // spacing and the header height.
        int drawHeight = oldPage.getMaxYForContent();
        float leftSpace = drawHeight - PageTransitions.TOP_SPACE - PageTransitions.BOTTOM_SPACE - ReadLayoutConfig.getInstance().getHeaderHeight();
        // 前一页没有段落
        if (txtParagraph == null) {
            // 从章节开头向后逐页构建，直到末页，最多向后5页
            if (bookChapterInfo.hasPreview() || data.getPagingMode() == 1 || oldIsFirst) {
                // Starts at INVALID_OFFSET, 100 positions before the chapter end, then calls
                // buildNextPage at most 5 times until a page is marked last, returning each
                // replaced page to the pool.
                oldPage = buildPage(null, bookChapterInfo, INVALID_OFFSET, false);

                int counter = 0;
                while (true && oldPage != null && !oldPage.isLastPage && counter++ < 5) {
                    PageBitmap temp = oldPage;
                    oldPage = buildNextPage(oldPage, bookChapterInfo, 0);
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(temp);
                }

                return oldPage;
            }

            // Outside those cases, reading starts from the chapter end: -1 becomes getSize() - 1
            // below.
            backwardDrawOffset = -1;
        } else {

            // The highlight mode and the backward read boundary both come from the first paragraph
            // of the following page.
            highlightMode = txtParagraph.getLeftHighlightMode();

            backwardDrawOffset = txtParagraph.getStart();

            int firstLine = txtParagraph.getLineCount();

            // When getLineCount() lies strictly between 0 and getCharCount(), a copy of that
            // paragraph is pushed first, so part of it sits at the bottom of this page.
            if (firstLine > 0 && firstLine < txtParagraph.getCharCount()) {
                txtParagraph = ReadParagraph.copyParagraph(txtParagraph);

                if (shouldIndentFirstLine()) {
                    ++firstLine;
                }

                float targetLineHeight = getParagraphSpacing(txtParagraph);
                --firstLine;

                txtParagraph.setLineIndex(firstLine);

                // With firstLine 3 after the adjustments, line height 40 and line space 10: 4 * 40
                // + 3 * 10 = 190.
                float contentHeight = (firstLine + 1) * (targetLineHeight) + firstLine * data.getLineSpace();

                // When that exceeds leftSpace only the lines that fit are kept and the page is
                // full; leftSpace 120 gives (120 + 10) / (10 + 40) = 2 lines, counted back from
                // getLineCount().
                if (contentHeight > leftSpace) {
                    int padLineCount = (int) ((leftSpace + data.getLineSpace()) / (data.getLineSpace() + targetLineHeight));
                    txtParagraph.setFirstLine(txtParagraph.getLineCount() - padLineCount);
                    leftSpace = 0;
                } else {
                    txtParagraph.setFirstLine(-1);
                    //用完这段
                    leftSpace -= contentHeight;
                    leftSpace -= data.getParagraphSpace();
                }
                stack.push(txtParagraph);
            }
        }

        PageBitmap out = obtainPage(bookChapterInfo);

        // No reading is needed when the page is already full or the boundary is the chapter start
        // (0).
        if (leftSpace > 0 && backwardDrawOffset != 0) {
            PageTxtReader pageTxtReader = null;
            try {
                pageTxtReader = openReader(bookChapterInfo);

                if (backwardDrawOffset == -1) {
                    backwardDrawOffset = pageTxtReader.getSize() - 1;
                }

                pageTxtReader.seek(backwardDrawOffset, true);

                // Stops once less than one base text size of space remains or the chapter start is
                // reached.
                while (leftSpace - ReadParagraph.getBaseTextSize() > 0 && backwardDrawOffset != 0) {
                    pageTxtReader.seek(backwardDrawOffset, true);
                    pageTxtReader.moveToPreviousParagraph();

                    // Moves back until the reader sits strictly before the current boundary, so
                    // the paragraph starting there is not read again.
                    while (pageTxtReader.getLocation() >= backwardDrawOffset) {
                        pageTxtReader.moveToPreviousParagraph();
                    }
                    paragraph = ReadParagraph.createParagraph(pageTxtReader, typeSet, data, pageTxtReader.getFileName(), bookChapterInfo.assistantPath, highlightMode, backwardDrawOffset, context);
                    if (paragraph == null)
                        break;
                    // The new paragraph's start becomes the next boundary; 0 ends the loop and
                    // leads to the title check below.
                    backwardDrawOffset = paragraph.getStart();

                    // Empty paragraphs take no height and are skipped entirely in background mode
                    // 2.
                    if (paragraph != null && (paragraph.getCharCount() != 0 || ReadSettings.getInstance().getDrawBackgroundMode() != 2)) {
                        float targetLineHeight = getParagraphSpacing(paragraph);
                        // getCharCount() 5 with line height 40 and line space 10 gives 5 * 50 - 10
                        // = 240, with no trailing line space.
                        float contentHeight = (paragraph.getCharCount() == 0) ? 0 : (paragraph.getCharCount() * (targetLineHeight + data.getLineSpace()) - (data.getLineSpace()));
                        if (contentHeight < leftSpace) {
                            stack.push(paragraph);
                            leftSpace -= contentHeight;
                            leftSpace -= data.getParagraphSpace();
                        } else {
                            // A paragraph that does not fit keeps only its last lineCount lines:
                            // leftSpace 175 gives (175 + 10) / 50 = 3, so an 8-line paragraph
                            // starts at 5. A FlexibleParagraph with a positive target height
                            // divides leftSpace by that height instead. A one-line paragraph that
                            // does not fit is dropped, and filling stops either way.
                            if (paragraph.getCharCount() > 1) {
                                int lineCount = (int) ((leftSpace + data.getLineSpace()) / (targetLineHeight + data.getLineSpace()));

                                lineCount = paragraph instanceof FlexibleParagraph && ((FlexibleParagraph) paragraph).getTargetLineHeight() > 0 ? (int) (leftSpace / ((FlexibleParagraph) paragraph).getTargetLineHeight()) : lineCount;

                                if (lineCount > 0) {
                                    paragraph.setFirstLine(paragraph.getCharCount() - lineCount);
                                    paragraph.setLineIndex(-1);
                                    stack.push(paragraph);
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                PageBuildError.report(e, bookChapterInfo);

                ObjectPoolCenter.getInstance(PageBitmap.class).release(out);

                return null;
            } finally {
                releaseReader(bookChapterInfo, pageTxtReader);
            }
        }
        out.isFirstPage = false;
        // At the chapter start the title is measured by a trial layout from y 0, and it fits if
        // leftSpace, with the last paragraph spacing added back, is larger than that height.
        if (backwardDrawOffset == 0) {
            paragraph = createTitleParagraph(bookChapterInfo, typeSet);

            float contentHeight = out.layoutParagraph(paragraph, 0, paint);

            boolean titleFits = leftSpace + data.getParagraphSpace() > contentHeight;

            // In paging mode 1 the backward page is dropped and the chapter's first page is built
            // forward, with the title only if it fit.
            if (ReadSettings.getInstance().getPagingMode() == 1) {
                ObjectPoolCenter.getInstance(PageBitmap.class).release(out);
                return buildPage(null, bookChapterInfo, 0, !titleFits);
            } else if (titleFits) {
                stack.push(paragraph);
                out.isFirstPage = true;
            }

        }
        // 开始画
        float startDrawY = getContentTop();

        out.setStartY(startDrawY);

        float txtHeight = ReadParagraph.getBaseTextSize();
        float start = startDrawY + txtHeight;
        int i = 0;
        paragraph = null;
        // The earliest paragraph is on top of the stack, so popping lays them out in reading
        // order; unlike layoutParagraph, every popped paragraph is added.
        do {
            if (!stack.empty()) {
                paragraph = stack.pop();

                start = out.layoutParagraph(paragraph, start, paint);
                out.addParagraph(paragraph);
            } else
                i = 1;
        } while (i == 0);

        return out;
    }

    /**
     * Both build directions shift split line indices by one when this holds.
     */
    private boolean shouldIndentFirstLine() {
        return ReadSettings.getInstance().isFirstLineIndent() && ReadSettings.getInstance().getPagingMode() == 1;
    }

    /**
     * The page holds only an advertise paragraph and copies previousPage's first and last flags;
     * the ad list, delete option and position id come from bookChapterInfo.readPageInsertAdInfo,
     * while the page is sized for previousPage.chapterInfo.
     */
    public PageBitmap buildAdPage(PageBitmap previousPage, BookChapterInfo bookChapterInfo) {
        PageBitmap out = obtainPage(previousPage.chapterInfo);

        out.isLastPage = previousPage.isLastPage;
        out.isFirstPage = previousPage.isFirstPage;

        ReadPageInsertAdInfo info = bookChapterInfo.readPageInsertAdInfo;

        List<AdvertiseHelper.AdRequest> adRequests = AdRequestBuilder.build(info.admobAdList);

        AdvertiseParagraph.AdInfo adInfo = new AdvertiseParagraph.AdInfo();

        adInfo.adList = adRequests;
        adInfo.delAd = info.readPageInsertDelAd;
        adInfo.positionId = info.readPageInsertAdPositionId;

        float start = getContentTop();

        AdvertiseParagraph advertiseParagraph = new AdvertiseParagraph(context, new StringBuffer("--ADVERTISE--"), adInfo, typeSet);

        layoutParagraph(out, advertiseParagraph, start, out.getMaxYForContent());


        // The ad page's start is set to -1.
        out.setPageStart(-1L);

        return out;
    }

    /**
     * Padding is removed only in paging mode 1 with padding enabled: width 1080 with 48 on each
     * side gives 984.
     */
    private int getContentWidth(int w) {
        Rect rect = PageTurnHelper.getContentPadding();

        int contentWidth = w;
        if (ReadSettings.getInstance().getPagingMode() == 1 && ReadSettings.getInstance().isPaddingEnabled()) {
            contentWidth -= (rect.left + rect.right);
        }

        return contentWidth;
    }

    /**
     * Content height is the view height less the footer height, and also less the banner ad height
     * when the chapter supports in-content banners in paging mode 1.
     */
    private PageBitmap obtainPage(BookChapterInfo bookChapterInfo) {
        PageBitmap out = ObjectPoolCenter.getInstance(PageBitmap.class).create();

        out.reset();

        int height = viewHeight;

        // 带banner广告位的小说内容需要去掉广告条的高度
        if (bookChapterInfo.supportBannerInjectOnContent && ReadSettings.getInstance().getPagingMode() == 1) {
            height = (int) (height - ResourceUtils.getDimension(R.dimen.read_banner_ad_height));
        }

        out.initSize(viewWidth, viewHeight, height - FooterLayout.getHeight());

        out.chapterInfo = bookChapterInfo;

        out.pageId = ++pageCounter;

        return out;
    }

    /**
     * Header height, plus TOP_SPACE in every paging mode other than 0.
     */
    private float getContentTop() {
        ReadSettings data = ReadSettings.getInstance();

        float contentTop = ReadLayoutConfig.getInstance().getHeaderHeight();

        if (data.getPagingMode() != 0)
            contentTop += PageTransitions.TOP_SPACE;

        return contentTop;
    }

    /**
     * Each reader opened here is handed back through releaseReader; both build methods do so in
     * finally blocks.
     */
    public PageTxtReader openReader(BookChapterInfo bookChapterInfo) throws IOException {
        return readerFactory.create(bookChapterInfo);
    }

    /**
     * typeSet is read once into a local so the null check and the refresh act on the same object.
     */
    public void refreshPaint() {
        ReadSettings data = ReadSettings.getInstance();
        paint.setTextSize(ReadParagraph.getBaseTextSize());

        Typeface typeface = FontManager.getTypeface(data.getFontName());
        paint.setTypeface(typeface);

        TxtTypeSet txtTypeSet = typeSet;
        if (txtTypeSet != null)
            txtTypeSet.refresh();
    }

    public boolean hasSize() {
        return viewWidth > 0 && viewHeight > 0;
    }

    /**
     * typeSet is recreated only when missing or when its width differs from the new viewWidth, and
     * it is built with getContentWidth(viewWidth).
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        TxtTypeSet txtTypeSet = typeSet;

        if (txtTypeSet == null || txtTypeSet.getWidth() != this.viewWidth) {
            typeSet = TypeSetFactory.create(paint, getContentWidth(viewWidth), ReadSettings.getInstance().getTypeSetMode());
        }
    }
}
