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
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PagebitmapAttachView;
import com.tormelin.bookread.text.warehouse.DrawExecutor;
import com.tormelin.bookread.text.warehouse.PageAccess;
import com.tormelin.bookread.text.warehouse.PageAssemblyLine;
import com.tormelin.bookread.text.warehouse.PageBuilder;
import com.tormelin.bookread.text.warehouse.PaintStyler;
import com.tormelin.bookread.text.warehouse.TxtReaderFactory;
import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.common.ToastHelper;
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
public class TextViewerActivity extends ViewerActivity {
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_ID = "chapterId";
    static final String AUTO_BUY_KEY = "auto_buy_";

    private String bookId;
    int autoBuyMode;
    BookChapterInfo chapterInfo;
    PageAssemblyLine assemblyLine;
    DrawExecutor drawExecutor;
    private PageBuilder pageBuilder;
    private final PaintStyler paintStyler = new PaintStyler();
    private ImageView pageView;
    private PagebitmapAttachView attachView;
    private PageBitmap shownPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_viewer);
        pageView = findViewById(R.id.page_view);
        attachView = findViewById(R.id.attach_view);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        CurrentBook.getInstance().openBook(bookId);
        autoBuyMode = AppPreferences.getStore().getInt(AUTO_BUY_KEY + bookId, 0);
        pageBuilder = new PageBuilder(this);
        pageBuilder.readerFactory = new TxtReaderFactory();
        assemblyLine = new PageAssemblyLine(pageBuilder);
        drawExecutor = new DrawExecutor(this);
        pageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onPageTap(event.getX(), event.getY());
            }
            return true;
        });
        loadChapter(getIntent().getStringExtra(EXTRA_CHAPTER_ID));
    }

    /**
     * Keeps the book's auto-buy choice (1 buys the next locked chapters, 0 doesn't).
     */
    public void setAutoBuyMode(int mode) {
        autoBuyMode = mode;
        AppPreferences.getStore().putInt(AUTO_BUY_KEY + bookId, mode);
    }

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
                        if (isFinishing()) {
                            return;
                        }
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
        chapterInfo = info;
        ThreadHelper.postAfterLayout(pageView, () -> {
            pageBuilder.setViewSize(pageView.getWidth(), pageView.getHeight());
            pageBuilder.refreshPaint();
            if (assemblyLine.setChapter(info)) {
                showPage();
            }
        });
    }

    private void onPageTap(float x, float y) {
        PageBitmap page = PageAccess.getPage(assemblyLine);
        if (page == null || page.handleTouchEvent(x, y, MotionEvent.ACTION_UP)) {
            return;
        }
        if (x > pageView.getWidth() / 2f ? assemblyLine.turnNext() : assemblyLine.turnPrevious()) {
            showPage();
        }
    }

    /**
     * Puts the current page's views on the layer and has its text drawn.
     */
    private void showPage() {
        final PageBitmap page = PageAccess.getPage(assemblyLine);
        if (shownPage != null && shownPage != page) {
            shownPage.detachParagraphs();
        }
        shownPage = page;
        attachView.removeAllViews();
        page.attachView = attachView;
        page.bindAttachView();
        final int background = ThemeResources.getThemeColor("read_page_bg", ReadSettings.getInstance().isDayMode());
        drawExecutor.enqueue(new DrawExecutor.DrawTask() {
            @Override
            public void execute() {
                Canvas canvas = drawExecutor.getCanvas();
                canvas.drawColor(background);
                paintStyler.updatePaint();
                page.drawParagraphs(canvas, paintStyler.paint, null);
                page.getNoteHelper().draw(canvas);
                Bitmap shown = drawExecutor.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                ThreadHelper.runOnMainThread(() -> pageView.setImageBitmap(shown));
                drawExecutor.onTaskFinished(this);
            }
        });
        drawExecutor.cancelTimeout();
        drawExecutor.scheduleTimeout();
    }

    @Override
    protected void onDestroy() {
        drawExecutor.cancelTimeout();
        drawExecutor.clearQueue();
        drawExecutor.recycle();
        super.onDestroy();
    }
}
