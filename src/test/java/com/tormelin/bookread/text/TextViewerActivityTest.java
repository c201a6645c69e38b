/*
 * Drives the reader activity end to end under Robolectric with native graphics, with the rule
 * serving the book data the activity requests. Each test opens the activity with an intent
 * carrying a book id and an optional chapter id, then waits until the page image view holds a new
 * bitmap. Taps on the page view turn pages: the first test shows that x=300 moves forward and x=10
 * moves back. The current page is read through PageAccess on the activity's assembly line, so
 * shown() must be awaited after every tap before that page is inspected.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tormelin.bookread.common.CurrentBook;
import com.tormelin.bookread.text.readfile.ButtonParagraph;
import com.tormelin.bookread.text.readfile.ChapterEndDivider;
import com.tormelin.bookread.text.readfile.EndChapterPushView;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.warehouse.PageAccess;
import com.tormelin.commonlib.Await;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.reader.R;
import com.tormelin.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerActivityTest {
    /**
     * The rule serves the responses for the book ids used here, including the error message for
     * the unknown id "999".
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A null chapter id is still put as an extra; in the first test that opens the book at
     * "Chapter 1".
     */
    private static TextViewerActivity open(String book, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class)
                .putExtra(TextViewerActivity.EXTRA_BOOK_ID, book).putExtra(TextViewerActivity.EXTRA_CHAPTER_ID, chapter);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so views are laid out and touch events reach the page view.
        return Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
    }

    /**
     * Waits until the page view shows a bitmap that is not the same object as before, then returns
     * it so the next call can compare against it; with before null, any first bitmap counts.
     */
    private static Bitmap shown(TextViewerActivity activity, Bitmap before) {
        ImageView page = activity.findViewById(R.id.page_view);
        // The comparison is by identity, so a redraw into a new bitmap counts as a change even if
        // its pixels match.
        Await.until(() -> page.getDrawable() != null && ((BitmapDrawable) page.getDrawable()).getBitmap() != before);
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }

    /**
     * Down and up at the same instant and the same point make a tap with no movement; only x
     * varies, because x picks the direction.
     */
    private static void tap(TextViewerActivity activity, float x) {
        ImageView page = activity.findViewById(R.id.page_view);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 200, 0));
    }

    /**
     * Compares every second pixel in both directions with the pixel at (1,1), which is taken as
     * the background; one differing pixel means something was drawn, and an all-background bitmap
     * gives false.
     */
    private static boolean hasText(Bitmap bitmap) {
        int background = bitmap.getPixel(1, 1);
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    // job R13
    @Test
    public void readerShowsTheChapterTurnsPagesAndEndsWithTheCard() {
        TextViewerActivity activity = open("123", null);
        assertEquals("123", CurrentBook.getInstance().getBookInfo().bookId);
        Bitmap first = shown(activity, null);
        assertTrue(hasText(first));
        // The page object is kept so the next step can check that turning replaces the page and
        // does not just repaint the bitmap.
        PageBitmap firstPage = PageAccess.getPage(activity.assemblyLine);
        assertEquals("Chapter 1", activity.chapterInfo.chapterName);

        tap(activity, 300);
        Bitmap second = shown(activity, first);
        assertNotSame(firstPage, PageAccess.getPage(activity.assemblyLine));
        tap(activity, 10);
        shown(activity, second);
        assertTrue(PageAccess.getPage(activity.assemblyLine).isFirstPage);

        // The push card is the last paragraph on the chapter's last page, and it must be attached
        // to the attach_view overlay rather than drawn into the bitmap.
        lastPage(activity);
        PageBitmap last = PageAccess.getPage(activity.assemblyLine);
        assertTrue(last.hasChapterEnd());
        EndChapterPushView push = (EndChapterPushView) last.getParagraphs().getLast();
        assertEquals(activity.findViewById(R.id.attach_view), push.itemView.getParent());
    }

    /**
     * Taps forward until the current page reports isLastPage, waiting for each redraw, and returns
     * the last bitmap shown. The limit of 10 taps keeps the loop finite if the last page is never
     * reached. If the first page is already the last, it returns without tapping.
     */
    private static Bitmap lastPage(TextViewerActivity activity) {
        Bitmap shown = shown(activity, null);
        for (int i = 0; i < 10 && !PageAccess.getPage(activity.assemblyLine).isLastPage; i++) {
            tap(activity, 300);
            shown = shown(activity, shown);
        }
        return shown;
    }

    // jobs R11 and R12 in the reader
    @Test
    public void theDividerIsCentredInThePageAndTheCardKeepsItsLaidOutHeight() {
        TextViewerActivity activity = open("123", null);
        Bitmap bitmap = lastPage(activity);
        PageBitmap last = PageAccess.getPage(activity.assemblyLine);
        // The divider sits just before the push card, so it is the second-to-last paragraph.
        ChapterEndDivider divider = (ChapterEndDivider) last.getParagraphs().get(last.getParagraphs().size() - 2);
        // This row, 10dp below the divider's top, crosses its icon. The loop finds the leftmost
        // and rightmost pixels that differ from the background. For example, on a 320px page with
        // the icon at 150..169, the centre is (150+169+1)/2 = 160, which is within 1px of 320/2.
        int y = (int) divider.getTop() + DensityUtils.dp2px(10);
        int left = bitmap.getWidth();
        int right = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) != bitmap.getPixel(1, 1)) {
                left = Math.min(left, x);
                right = x;
            }
        }
        assertEquals(bitmap.getWidth() / 2f, (left + right + 1) / 2f, 1);

        EndChapterPushView push = (EndChapterPushView) last.getParagraphs().getLast();
        // Running the main looper lets the card's view finish its layout pass before its measured
        // height is compared with the height laid out in the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) push.getHeight(), push.itemView.getHeight());
    }

    @Test
    public void aLockedChapterGetsItsPayParagraphAndTheAutoBuyChoiceIsKept() {
        // Chapter "2" of this book is locked, so the whole chapter is one page that ends in the
        // pay button paragraph.
        TextViewerActivity activity = open("123", "2");
        shown(activity, null);
        PageBitmap page = PageAccess.getPage(activity.assemblyLine);
        assertTrue(page.isFirstPage && page.isLastPage);
        assertTrue(page.getParagraphs().getLast() instanceof ButtonParagraph);
        // The auto-buy choice is kept per book: reopening book "123" restores 1, while book "456"
        // still has 0.
        activity.setAutoBuyMode(1);
        assertEquals(1, open("123", "2").autoBuyMode);
        assertEquals(0, open("456", null).autoBuyMode);
    }

    @Test
    public void anUnknownBookShowsTheServersMessage() {
        // For an unknown book, the server's message appears as a toast and the assembly line has
        // no page to turn to.
        TextViewerActivity activity = open("999", null);
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Bad parameter bookid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.assemblyLine.turnNext());
    }
}
