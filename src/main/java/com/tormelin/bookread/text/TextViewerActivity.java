/*
 * Reader screen that fetches chapters from the server and shows them page by page. loadChapter
 * asks for a chapter; the answer goes through ChapterContent.toChapterInfo into showChapter. After
 * layout, showChapter sizes the PageBuilder and hands the chapter to the PageAssemblyLine.
 * showPage attaches the page's view paragraphs, then queues a DrawExecutor task that draws the
 * text and posts a bitmap copy to pageView. As the ReaderActions target it turns pay-panel
 * commands into buy requests or reloads; chapterInfo is the shared current chapter they act on.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.common.CurrentBook;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ButtonParagraph;
import com.tormelin.bookread.text.readfile.HalfScreenAction;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PagebitmapAttachView;
import com.tormelin.bookread.text.warehouse.DrawExecutor;
import com.tormelin.bookread.text.warehouse.PageAccess;
import com.tormelin.bookread.text.warehouse.PageAssemblyLine;
import com.tormelin.bookread.text.warehouse.PageBuilder;
import com.tormelin.bookread.text.warehouse.PaintStyler;
import com.tormelin.bookread.text.warehouse.TxtReaderFactory;
import com.tormelin.common.AutoBuySetting;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.reader.R;

import request.RequestCodes;
import request.RequestParams;

/**
 * The reader: opens the book of the intent (at its chapter, else the first) and asks the server
 * for the chapter; PageBuilder lays its pages out through the PageAssemblyLine and DrawExecutor
 * draws the current one onto the page view, with the page's view paragraphs on the layer above.
 * A tap on the right half turns to the next page, on the left half to the previous one.
 */
public class TextViewerActivity extends ViewerActivity implements ReaderActions.Reader {
    /**
     * Intent extra for the book id; onCreate reads it.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    /**
     * Optional extra; when it is absent, loadChapter sends no chapter id and the server picks the
     * chapter.
     */
    public static final String EXTRA_CHAPTER_ID = "chapterId";
    /** How a chapter is paid: with coins, with a coupon while one is held, or by a watched reward ad. */
    static final int PAY_COINS = 0;
    static final int PAY_COUPON = 1;
    static final int PAY_AD = 2;

    private String bookId;
    /**
     * The book's auto-buy choice, read from AutoBuySetting in onCreate and written back by
     * setAutoBuyMode.
     */
    int autoBuyMode;
    /**
     * The chapter on screen. showChapter sets it; performAction, handleAction and buy read it;
     * buy's callback compares against it.
     */
    BookChapterInfo chapterInfo;
    PageAssemblyLine assemblyLine;
    DrawExecutor drawExecutor;
    private PageBuilder pageBuilder;
    private final PaintStyler paintStyler = new PaintStyler();
    private ImageView pageView;
    private PagebitmapAttachView attachView;
    /**
     * The page whose views are on the attach layer, kept so showPage can detach them when a
     * different page is shown.
     */
    private PageBitmap shownPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_viewer);
        pageView = findViewById(R.id.page_view);
        attachView = findViewById(R.id.attach_view);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        CurrentBook.getInstance().openBook(bookId);
        autoBuyMode = AutoBuySetting.get(bookId);
        // From here on, pay panels' ReaderActions calls reach this activity until onDestroy
        // unregisters it.
        ReaderActions.register(this);
        pageBuilder = new PageBuilder(this);
        // The reader factory is set before the assembly line is built on this builder.
        pageBuilder.readerFactory = new TxtReaderFactory();
        assemblyLine = new PageAssemblyLine(pageBuilder);
        drawExecutor = new DrawExecutor(this);
        // Only finger-up counts as a tap. Returning true consumes the whole gesture, so no other
        // handler sees its down and move events.
        pageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onPageTap(event.getX(), event.getY());
            }
            return true;
        });
        // Starts the first fetch; nothing is drawn until its answer arrives and layout is done.
        loadChapter(getIntent().getStringExtra(EXTRA_CHAPTER_ID));
    }

    /**
     * Keeps the book's auto-buy choice (1 buys the next locked chapters, 0 doesn't).
     */
    public void setAutoBuyMode(int mode) {
        autoBuyMode = mode;
        // Stored per book through AutoBuySetting, which onCreate reads back for the same book.
        AutoBuySetting.set(bookId, mode);
    }

    /**
     * The pay panels' commands on the shown chapter: buy it (UNLOCK, RECHARGED; BUY with a coupon
     * while one is held), unlock it for a watched ad (UNLOCK_BY_AD), or load it again (REFRESH).
     */
    @Override
    public void performAction(int action) {
        // Before the first chapter arrives there is nothing to act on, so commands are dropped.
        if (chapterInfo == null) {
            return;
        }
        if (action == ReaderActions.REFRESH) {
            loadChapter(chapterInfo.chapterId);
        } else if (action == ReaderActions.UNLOCK_BY_AD) {
            // Every command here buys one chapter; only the payment type differs (PAY_AD,
            // PAY_COUPON or PAY_COINS).
            buy(1, PAY_AD);
        } else if (action == ReaderActions.BUY) {
            buy(1, PAY_COUPON);
        } else if (action == ReaderActions.UNLOCK || action == ReaderActions.RECHARGED) {
            buy(1, PAY_COINS);
        }
    }

    @Override
    public void refreshPage() {
        // Does nothing until the assembly line has a page.
        if (PageAccess.getPage(assemblyLine) != null) {
            showPage();
        }
    }

    @Override
    public void reloadChapter(boolean force, int panelType) {
        // Whatever force and panelType are, this fetches the shown chapter again through REFRESH.
        performAction(ReaderActions.REFRESH);
    }

    /**
     * The whole book (type 1) or a batch of chapters (type 2) from the shown one.
     */
    @Override
    public void handleAction(HalfScreenAction action) {
        if (chapterInfo == null) {
            return;
        }
        // -1 asks for every chapter to the book's end.
        if (action.type == 1) {
            buy(-1, PAY_COINS);
        } else if (action.type == 2 && action.payData instanceof PayParams.BatchBuyData) {
            // A batch passes its count; for example, value 10 buys 10 chapters starting with the
            // shown one. Type 2 without BatchBuyData does nothing.
            buy(((PayParams.BatchBuyData) action.payData).value, PAY_COINS);
        }
    }

    /**
     * Buys count chapters from the shown one (-1: to the book's end). Bought, the chapter loads
     * again, unlocked (after an ad, through its pay panel); without enough coins the pay panel
     * shows the server's answer instead.
     */
    void buy(int count, final int payType) {
        // Captured so the callback can tell whether the chapter on screen changed during the
        // request.
        final BookChapterInfo chapter = chapterInfo;
        RequestParams params = new RequestParams();
        params.put("bookid", chapter.bookId);
        params.put("chapterid", chapter.chapterId);
        params.put("count", String.valueOf(count));
        params.put("paytype", String.valueOf(payType));
        // useCache(false), so each purchase goes to the server instead of being answered from a
        // stored response.
        HttpHelper.Companion.getInstance().newRequest().responseClass(BuyResponse.class).useCache(false)
                .url(params.build(RequestCodes.CHAPTER_BUY)).requestCode(RequestCodes.CHAPTER_BUY)
                .callback(new ResponseCallback<BaseData<BuyResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BuyResponse> data) {
                        // The answer is dropped if the screen is closing or another chapter was
                        // shown meanwhile, since it would redraw the wrong chapter.
                        if (isFinishing() || chapter != chapterInfo) {
                            return;
                        }
                        BuyResponse answer = data == null ? null : data.get();
                        // Any status other than 10000, or a missing body, is a failure. The toast
                        // shows the server's Description, or a connection message when there was
                        // no answer at all.
                        if (data == null || data.StatusCode != 10000 || answer == null) {
                            ToastHelper.show(data == null ? getString(R.string.connect_failed) : data.Description);
                        } else if (answer.resultState == BuyResponse.NOT_ENOUGH) {
                            // Not enough balance: the answer becomes the chapter's response and
                            // the same chapter is shown again, so its pay panel can show it.
                            chapter.response = answer;
                            showChapter(chapter);
                        } else if (payType == PAY_AD && getPayParagraph() != null) {
                            // An ad payment is finished by the pay paragraph on screen instead of
                            // a reload. Without that paragraph it falls through to the reload
                            // below.
                            getPayParagraph().onWatchAdAction();
                        } else {
                            // Bought: the chapter is fetched again and comes back unlocked.
                            loadChapter(chapter.chapterId);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // A network error only shows a toast; chapter and page stay as they were.
                        ToastHelper.show(R.string.connect_failed);
                    }
                }).request();
    }

    /**
     * The locked chapter's pay paragraph on the shown page, or null.
     */
    ButtonParagraph getPayParagraph() {
        // Scans the current page's paragraphs in order and returns the first ButtonParagraph.
        PageBitmap page = PageAccess.getPage(assemblyLine);
        if (page != null) {
            for (Object paragraph : page.getParagraphs()) {
                if (paragraph instanceof ButtonParagraph) {
                    return (ButtonParagraph) paragraph;
                }
            }
        }
        return null;
    }

    /**
     * Fetches one chapter, which replaces the shown one through showChapter.
     */
    private void loadChapter(String chapterId) {
        RequestParams params = new RequestParams();
        params.put("bookid", bookId);
        if (chapterId != null) {
            params.put("chapterid", chapterId);
        }
        HttpHelper.Companion.getInstance().newRequest().responseClass(ChapterContent.class)
                .url(params.build(RequestCodes.CHAPTER_CONTENT)).requestCode(RequestCodes.CHAPTER_CONTENT)
                .callback(new ResponseCallback<BaseData<ChapterContent>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<ChapterContent> data) {
                        // Unlike buy's callback, there is no check against chapterInfo here, so
                        // the last answer to arrive is shown.
                        if (isFinishing()) {
                            return;
                        }
                        // Same success rule as buy: status 10000 with a body; otherwise a toast
                        // and no change.
                        if (data == null || data.StatusCode != 10000 || data.get() == null) {
                            ToastHelper.show(data == null ? getString(R.string.connect_failed) : data.Description);
                            return;
                        }
                        showChapter(data.get().toChapterInfo());
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastHelper.show(R.string.connect_failed);
                    }
                }).request();
    }

    void showChapter(BookChapterInfo info) {
        // Set right away, before layout, so commands act on the new chapter while its pages wait.
        chapterInfo = info;
        // Deferred until pageView is laid out, because its width and height size the pages and are
        // 0 before layout.
        ThreadHelper.postAfterLayout(pageView, () -> {
            pageBuilder.setViewSize(pageView.getWidth(), pageView.getHeight());
            pageBuilder.refreshPaint();
            // setChapter reports whether there is a page to show; on false the screen is left as
            // it was.
            if (assemblyLine.setChapter(info)) {
                showPage();
            }
        });
    }

    private void onPageTap(float x, float y) {
        PageBitmap page = PageAccess.getPage(assemblyLine);
        // A tap that the page's own paragraphs handle (handleTouchEvent returns true) does not
        // turn the page; with no page, taps do nothing.
        if (page == null || page.handleTouchEvent(x, y, MotionEvent.ACTION_UP)) {
            return;
        }
        // A tap right of center turns forward, otherwise back; on a 1080px view, x=600 turns to
        // the next page. A turn that returns false redraws nothing.
        if (x > pageView.getWidth() / 2f ? assemblyLine.turnNext() : assemblyLine.turnPrevious()) {
            showPage();
        }
    }

    /**
     * Puts the current page's views on the layer and has its text drawn.
     */
    private void showPage() {
        final PageBitmap page = PageAccess.getPage(assemblyLine);
        // The old page's view paragraphs are detached before the layer is cleared for the new
        // page.
        if (shownPage != null && shownPage != page) {
            shownPage.detachParagraphs();
        }
        shownPage = page;
        attachView.removeAllViews();
        // The page gets the layer before bindAttachView, which places its view paragraphs there.
        page.attachView = attachView;
        page.bindAttachView();
        // Resolved now on the calling thread and captured as a final value for the draw task.
        final int background = ThemeResources.getThemeColor("read_page_bg", ReadSettings.getInstance().isDayMode());
        drawExecutor.enqueue(new DrawExecutor.DrawTask() {
            @Override
            public void execute() {
                // The task runs on DrawExecutor's side and draws into the executor's own canvas
                // and bitmap.
                Canvas canvas = drawExecutor.getCanvas();
                canvas.drawColor(background);
                paintStyler.updatePaint();
                page.drawParagraphs(canvas, paintStyler.paint, null);
                page.getNoteHelper().draw(canvas);
                // A copy, because the next task redraws the executor's bitmap while the view still
                // shows this page.
                Bitmap shown = drawExecutor.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                ThreadHelper.runOnMainThread(() -> pageView.setImageBitmap(shown));
                // Reports this task as done so the executor can go on with its queue.
                drawExecutor.onTaskFinished(this);
            }
        });
        drawExecutor.cancelTimeout();
        // The timeout is cancelled and scheduled again for every page shown.
        drawExecutor.scheduleTimeout();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so pay-panel commands no longer reach this screen.
        ReaderActions.unregister(this);
        drawExecutor.cancelTimeout();
        drawExecutor.clearQueue();
        // The queue is cleared before the bitmap is recycled, so no waiting task starts drawing
        // into it.
        drawExecutor.recycle();
        super.onDestroy();
    }
}
