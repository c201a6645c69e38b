/*
 * Tests the layer that produces pages. PaintStyler turns ReadSettings into a Paint, DrawExecutor
 * runs draw tasks one at a time on its own bitmap, PageBuilder lays chapters out into PageBitmaps,
 * and PageAssemblyLine holds the current page and turns forward and back. ReadSettings is a
 * process-wide singleton, so the @After method restores the settings that the tests change.
 */
package com.tormelin.bookread.text.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.Chapters;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.commonlib.Await;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarehouseTest {

    /**
     * Runs after every test so that bold, text size and day mode changed here do not leak into
     * later tests that share the singleton.
     */
    @After
    public void resetSettings() {
        ReadSettings.getInstance().setBoldSetting(null);
        ReadSettings.getInstance().setTextSize(com.tormelin.commonlib.utils.DensityUtils.dp2px(18));
        ReadSettings.getInstance().setDayMode(true);
    }

    // job R6
    @Test
    public void paintFollowsTheSettings() {
        ReadSettings settings = ReadSettings.getInstance();
        settings.setTextSize(40);
        settings.setBoldSetting("1");
        // This check assumes day mode, which the reset after each test restores. In day mode with
        // bold "1", the paint is fake bold with colour 0xFF333333; in night mode it takes the
        // colour from getTextColor.
        PaintStyler styler = new PaintStyler();
        styler.updatePaint();
        assertEquals(40f, styler.paint.getTextSize(), 0);
        assertTrue(styler.paint.isFakeBoldText());
        assertEquals(0xFF333333, styler.paint.getColor());
        settings.setBoldSetting(null);
        settings.setDayMode(false);
        styler.updatePaint();
        assertFalse(styler.paint.isFakeBoldText());
        assertEquals(settings.getTextColor(), styler.paint.getColor());
    }

    // job R7
    @Test
    public void drawTasksRunOneAtATimePauseResumeAndReleaseAfterTheTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawExecutor executor = new DrawExecutor(activity);
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        for (String name : new String[]{"a", "b"}) {
            // Each task must call onTaskFinished itself, because the next task starts only after
            // that; "a" and "b" therefore finish in order, and the bitmap keeps the red drawn on
            // the executor's canvas.
            executor.enqueue(new DrawExecutor.DrawTask() {
                @Override
                public void execute() {
                    executor.getCanvas().drawColor(Color.RED);
                    done.add(name);
                    executor.onTaskFinished(this);
                }
            });
        }
        Await.until(() -> done.size() == 2);
        assertEquals(java.util.Arrays.asList("a", "b"), done);
        assertEquals(Color.RED, executor.getBitmap().getPixel(5, 5));

        // While paused, a queued task stays in the queue without running, and resume starts it.
        executor.pause();
        executor.enqueue(new DrawExecutor.DrawTask() {
            @Override
            public void execute() {
                done.add("c");
                executor.onTaskFinished(this);
            }
        });
        assertEquals(1, executor.getQueueSize());
        executor.resume();
        Await.until(() -> done.size() == 3);

        // Advancing the main looper by 16 seconds passes the scheduled timeout, after which the
        // executor has released its bitmap.
        executor.scheduleTimeout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Await.until(() -> executor.getBitmap() == null);
    }

    /** The pages' starts paging forward to the chapter's end, and paging back from there. */
    private static List<List<Long>> pageStarts(PageAssemblyLine line, BookChapterInfo chapter) {
        // forward collects each page start while turnNext succeeds. back prepends each start while
        // turnPrevious succeeds, and it stops once it grows past forward's size, so a line that
        // never stops turning back still ends. The two lists come back as [forward, back], so
        // equal lists mean paging back shows the same page starts.
        assertTrue(line.setChapter(chapter));
        List<Long> forward = new ArrayList<>();
        forward.add(PageAccess.getPage(line).getPageStart());
        while (line.turnNext()) {
            forward.add(PageAccess.getPage(line).getPageStart());
        }
        assertTrue(PageAccess.getPage(line).isLastPage);
        List<Long> back = new ArrayList<>();
        back.add(PageAccess.getPage(line).getPageStart());
        while (line.turnPrevious() && back.size() <= forward.size()) {
            back.add(0, PageAccess.getPage(line).getPageStart());
        }
        return java.util.Arrays.asList(forward, back);
    }

    // job R8
    @Test
    public void pagesOfAChapterForwardBackwardAndAnAdPage() {
        // Twelve entries at 320x480 give more than two pages, so the round trip crosses several
        // page boundaries.
        BookChapterInfo chapter = Chapters.sample(12);
        PageBuilder builder = Chapters.builder();
        // a height at which the page built backward once had less room than the page built forward
        builder.setViewSize(320, 480);
        PageAssemblyLine line = new PageAssemblyLine(builder);
        List<List<Long>> starts = pageStarts(line, chapter);
        assertTrue(starts.get(0).size() > 2);
        // paging back shows the pages built forward, each once
        assertEquals(starts.get(0), starts.get(1));
        PageBitmap first = PageAccess.getPage(line);
        assertTrue(first.isFirstPage);
        assertEquals(0, first.getPageStart());
        // A page at the chapter's start begins with the chapter name as its first paragraph.
        assertEquals("Chapter 1", first.getParagraphs().getFirst().getText());

        // a paragraph longer than a page: paging back continues it line by line
        BookChapterInfo longParagraph = new BookChapterInfo();
        longParagraph.chapterName = "Chapter 2";
        longParagraph.addParagraph(2, Chapters.PARAGRAPH, null);
        // Twelve copies joined by spaces make one entry longer than a page, so pages start inside
        // it.
        longParagraph.addParagraph(2, String.join(" ", Collections.nCopies(12, Chapters.PARAGRAPH)), null);
        starts = pageStarts(line, longParagraph);
        assertTrue(starts.get(0).size() > 3);
        assertEquals(starts.get(0), starts.get(1));

        // One unit has a known SDK and the other an SDK name with no match. The ad paragraph keeps
        // only the known unit, typed as AdSdkType.MAX, together with the position id. The ad page
        // has no valid start of its own.
        ReadPageInsertAdInfo adInfo = new ReadPageInsertAdInfo();
        ReadPageInsertAdInfo.AdUnit unit = new ReadPageInsertAdInfo.AdUnit();
        unit.adId = "unit-1";
        unit.sdk = "MAX";
        unit.type = "NATIVE";
        ReadPageInsertAdInfo.AdUnit unknown = new ReadPageInsertAdInfo.AdUnit();
        unknown.sdk = "NO_SUCH_SDK";
        unknown.type = "NATIVE";
        adInfo.admobAdList = java.util.Arrays.asList(unit, unknown);
        adInfo.readPageInsertAdPositionId = "p1";
        chapter.readPageInsertAdInfo = adInfo;
        PageBitmap adPage = Chapters.builder().buildAdPage(PageAccess.getPage(line), chapter);
        assertTrue(adPage.hasAdvertise());
        assertFalse(adPage.hasValidStart());
        AdvertiseParagraph ad = (AdvertiseParagraph) adPage.getParagraphs().getFirst();
        assertEquals(1, ad.adInfo.adList.size());
        assertEquals(AdSdkType.MAX, ad.adInfo.adList.get(0).adSdkType);
        assertEquals("p1", ad.adInfo.positionId);
    }

    @Test
    public void aFailedBuildGivesNoPageAndAShortChapterIsOnePage() {
        PageBuilder builder = Chapters.builder();
        BookChapterInfo empty = new BookChapterInfo();
        empty.chapterName = "Empty";
        // A chapter with no entries gives no page at all.
        assertNull(builder.buildNextPage(null, empty, 0));

        PageAssemblyLine line = new PageAssemblyLine(builder);
        // A one-entry sample fits on a single page, so turning fails both ways, the same page
        // stays current, and it keeps a valid end and its chapter.
        assertTrue(line.setChapter(Chapters.sample(1)));
        PageBitmap only = PageAccess.getPage(line);
        assertFalse(line.turnNext());
        assertFalse(line.turnPrevious());
        assertSame(only, PageAccess.getPage(line));
        assertNotEquals(-1, only.getPageEnd());
        assertNotNull(only.chapterInfo);
    }
}
