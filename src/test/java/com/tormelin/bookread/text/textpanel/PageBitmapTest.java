/*
 * Checks PageBitmap, the laid-out page built by PageBuilder: its start and end offsets within the
 * chapter, mapping points to paragraphs, lines and text, drawing note highlights, and clearing the
 * page when it goes back to the ObjectPoolCenter pool. It also covers a page with no valid start
 * taking its start from the next page, and how a page's size sets the header height in the shared
 * ReadLayoutConfig.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.text.Chapters;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterEndDivider;
import com.tormelin.bookread.text.readfile.LineParagraph;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBitmapTest {

    // job R9
    @Test
    public void aBuiltPageLocatesTextDrawsNotesAndReturnsToThePool() {
        BookChapterInfo chapter = Chapters.sample(2);
        ReadParagraph body = null;
        // The note spans offsets 4 to 20 in blue. Built from offset 0, this sample fits on one
        // page, so the page ends at the chapter's fileSize.
        chapter.bookNoteBeans = Collections.singletonList(new BookNoteBean(4, 20, Color.BLUE));
        PageBitmap page = Chapters.builder().buildNextPage(null, chapter, 0);
        body = page.getParagraphs().get(1);
        assertEquals(0, page.getPageStart());
        assertEquals(chapter.fileSize, page.getPageEnd());
        // The paragraph at index 2 starts where the paragraph at index 1 ends.
        assertEquals(body.getEnd(), page.getStartAt(2));
        assertTrue(page.hasChapterEnd());
        assertTrue(page.containsParagraphOf(ChapterEndDivider.class));
        // Called with no classes, containsParagraphOf is false.
        assertFalse(page.containsParagraphOf());

        LineParagraph second = (LineParagraph) body;
        PageBitmap.ParaInfo info = page.locateParaInfo(second.getDrawY() + 1, 0, ReadParagraph.getBaseTextSize());
        assertEquals(1, info.paraIndex);
        assertEquals(0, info.lineIndex);
        assertEquals(second.getLineText(0), page.getTextAtPoint(1, 30, second.getLineY(0) - 2));
        // A paragraph index outside the page gives null instead of throwing.
        assertNull(page.getTextAtPoint(99, 0, 0));
        assertEquals(second.getLineLocation(1), page.getNextCharOffset(1, second.getLineStart(1), false));

        assertTrue(page.hasActiveNotes());
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(ReadParagraph.getBaseTextSize());
        page.drawParagraphs(canvas, paint, null);
        page.getNoteHelper().draw(canvas);
        // The highlight is drawn over a white background, so a pixel inside its rectangle must be
        // clearly blue, with blue exceeding red by more than 40.
        PageNoteHelper.NoteHighlight highlight = page.getNoteHelper().getHighlights().get(0);
        int noted = bitmap.getPixel((int) highlight.rect.left + 1, (int) highlight.rect.top + 1);
        assertTrue(Color.blue(noted) > Color.red(noted) + 40);

        ObjectPoolCenter<PageBitmap> pool = ObjectPoolCenter.getInstance(PageBitmap.class);
        // Releasing a page clears its paragraphs and chapter, and the pool hands the same instance
        // back on the next create.
        pool.release(page);
        assertTrue(page.isEmpty());
        assertNull(page.chapterInfo);
        assertSame(page, pool.create());
    }

    @Test
    public void pageStartFallsBackToANeighbourAndLookupsOutsideGiveNothing() {
        // A start of -1 marks a page without a valid start. findPageStart then takes the start of
        // nextPage, here 500, and a null page gives 0.
        PageBitmap ad = new PageBitmap(320, 470, 400);
        ad.setPageStart(-1);
        PageBitmap next = new PageBitmap(320, 470, 400);
        next.setPageStart(500);
        ad.nextPage = next;
        assertEquals(500, PageBitmap.findPageStart(ad));
        assertEquals(0, PageBitmap.findPageStart(null));
        assertEquals(-1, ad.getPageEnd());
        // On a page with no paragraphs, a y far below still resolves to paragraph index 0 instead
        // of failing.
        assertEquals(0, ad.locateLineInfo(1000, 0, 20).paraIndex);
    }

    @Test
    public void aPageTakesItsOrientationFromItsOwnSizeAndInterruptsItsGroup() {
        // A 470x320 page is landscape and gives a 16dp header; resizing it to 320x470 makes it
        // portrait and gives 28dp. The header height lives in a singleton, so it follows the size
        // of the page most recently sized.
        PageBitmap page = new PageBitmap(470, 320, 280);
        assertEquals(DensityUtils.dp2px(16), ReadLayoutConfig.getInstance().getHeaderHeight(), 0);
        page.initSize(320, 470, 400);
        assertEquals(DensityUtils.dp2px(28), ReadLayoutConfig.getInstance().getHeaderHeight(), 0);
        ParagraphGroup group = new ParagraphGroup();
        page.setParagraphGroup(group);
        // Interrupting the page marks the group it is attached to as interrupted.
        page.interrupt();
        assertTrue(group.isInterrupt());
    }
}
