/*
 * Exercises the paragraph layer: ReadParagraph.createParagraph takes the next entry from a
 * PageTxtReader over a BookChapterInfo and chooses a subclass by the entry's type, and paragraphs
 * are then laid out to y positions and drawn. The tests cover the type mapping, sources that yield
 * nothing, the shared scaled circle bitmaps, word wrapping and line limits, the chapter end
 * divider's drawing, and the push card that opens the next chapter. Every paragraph is built with
 * a fresh TxtTypeSet of width 280 at the base text size, so the line breaks depend only on that
 * width and the paint.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.readfile.ReadFileData;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterInfoHelper;
import com.tormelin.bookread.text.Chapters;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.bookread.text.textpanel.TxtTypeSet;
import com.tormelin.commonlib.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParagraphsTest {

    /**
     * The 280 passed here is the width that lines are wrapped to.
     */
    private static TxtTypeSet typeSet() {
        Paint paint = new Paint();
        paint.setTextSize(ReadParagraph.getBaseTextSize());
        return new TxtTypeSet(paint, 280, 0);
    }

    /**
     * Each call uses up the reader's next entry; once the chapter is used up the result is null.
     */
    private static ReadParagraph next(PageTxtReader reader) {
        return ReadParagraph.createParagraph(reader, typeSet(), ReadSettings.getInstance(), reader.getFileName(), null, 0,
                -1, RuntimeEnvironment.getApplication());
    }

    // job R10
    @Test
    public void paragraphsAreMadeFromTheChapterByType() {
        BookChapterInfo chapter = Chapters.sample(1);
        PageTxtReader reader = new PageTxtReader(chapter);
        // For a sample with one body entry, the reader yields the body, then the divider, then the
        // push card, then null.
        ReadParagraph body = next(reader);
        assertSame(FlexibleParagraph.class, body.getClass());
        assertEquals(0, body.getStart());
        // The body's end is the start offset of the chapter's entry at index 1, so consecutive
        // ranges meet with no gap.
        assertEquals(chapter.paragraphs.get(1).start, body.getEnd());
        assertSame(chapter, body.getChapterInfo());
        // getCharCount is used as the number of wrapped lines, as the loop in
        // wordsWrapAtSpacesAndLinesStopAtTheLimit shows, so a value above 1 means the text
        // wrapped.
        assertTrue(body.getCharCount() > 1);
        assertTrue(body.getLineText(0).startsWith("0 The lamp"));
        assertTrue(next(reader) instanceof ChapterEndDivider);
        assertTrue(next(reader) instanceof EndChapterPushView);
        assertNull(next(reader));

        // A copy keeps the subclass, the text and the end offset.
        ReadParagraph copy = ReadParagraph.copyParagraph(body);
        assertSame(FlexibleParagraph.class, copy.getClass());
        assertEquals(body.getText(), copy.getText());
        assertEquals(body.getEnd(), copy.getEnd());

        // In a locked chapter, a type 3 entry holding the lock notice becomes a
        // PunctuationParagraph and records the chapter with ChapterInfoHelper. The type 4 entry
        // that follows becomes the pay button.
        BookChapterInfo locked = new BookChapterInfo();
        locked.addParagraph(3, RuntimeEnvironment.getApplication().getString(R.string.chapter_lock_text_1), null);
        locked.addParagraph(4, "--PAY--", null);
        PageTxtReader lockedReader = new PageTxtReader(locked);
        assertTrue(next(lockedReader) instanceof PunctuationParagraph);
        assertSame(locked, ChapterInfoHelper.getLockedChapter());
        assertTrue(next(lockedReader) instanceof ButtonParagraph);

        // Position 20 lies in "Then he left the room!": that sentence starts at index 15, after
        // "hello. ", and its bound 36 is the index of the "!". An empty buffer gives {0, -1}.
        assertArrayEquals(new int[]{15, 36}, ReadParagraph.findSentenceBounds(20,
                new StringBuffer("He said hello. Then he left the room! Why? Nobody knows."), false));
        assertArrayEquals(new int[]{0, -1}, ReadParagraph.findSentenceBounds(0, new StringBuffer(), false));
        // Only the outer whitespace is removed; the space inside is kept.
        assertEquals("a b", ReadParagraph.trimUnlessSeparator("  a b  "));
    }

    @Test
    public void aSourceThatIsNotAChapterOrHasNoTextGivesNoParagraph() {
        // A source that is not a PageTxtReader, a null source, and a chapter whose only entry has
        // empty text all give null instead of a paragraph.
        assertNull(ReadParagraph.createParagraph(() -> 0, typeSet(), ReadSettings.getInstance(), "", null, 0, -1,
                RuntimeEnvironment.getApplication()));
        assertNull(ReadParagraph.createParagraph(null, typeSet(), ReadSettings.getInstance(), "", null, 0, -1,
                RuntimeEnvironment.getApplication()));
        BookChapterInfo chapter = new BookChapterInfo();
        chapter.paragraphs.add(new ReadFileData(2, "", null));
        assertNull(next(new PageTxtReader(chapter)));
    }

    @Test
    public void circlesAreScaledOnceForASizeAndLayoutInterruptsTheGroup() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        // Updating twice with the same text size keeps the same scaled bitmap instances and does
        // not recycle them, so the scaling happens once per size.
        ReadParagraph.updateCircleBitmaps(paint);
        Bitmap start = ReadParagraph.getScaledStartCircle();
        Bitmap end = ReadParagraph.getScaledEndCircle();
        ReadParagraph.updateCircleBitmaps(paint);
        assertSame(start, ReadParagraph.getScaledStartCircle());
        assertSame(end, ReadParagraph.getScaledEndCircle());
        assertFalse(start.isRecycled() || end.isRecycled());

        ReadParagraph body = next(new PageTxtReader(Chapters.sample(1)));
        ParagraphGroup group = new ParagraphGroup();
        body.setParagraphGroup(group);
        // Interrupting one paragraph's layout marks the whole group it belongs to as interrupted.
        body.interruptLayout();
        assertTrue(group.isInterrupt());
    }

    @Test
    public void wordsWrapAtSpacesAndLinesStopAtTheLimit() {
        // The trailing newline ends the paragraph. For both wrapping classes, every line after the
        // first must begin right after a space, which means no word is split.
        StringBuffer text = new StringBuffer(Chapters.PARAGRAPH + "\n");
        FlexibleParagraph paragraph = new FlexibleParagraph(text, typeSet(), ReadSettings.getInstance(), null, null, 0);
        // the locked chapter's notice too: European text breaks between words
        for (LineParagraph wrapped : new LineParagraph[]{paragraph, new PunctuationParagraph(text, typeSet(), 0)}) {
            for (int line = 1; line < wrapped.getCharCount(); line++) {
                assertEquals(' ', text.charAt(wrapped.getLineStart(line) - 1));
            }
        }
        float size = ReadParagraph.getBaseTextSize();
        float step = size + ReadSettings.getInstance().getLineSpace();
        float next = paragraph.layout(null, typeSet().getPaint(), 100, false, (int) (100 + step), false);
        assertEquals(1, paragraph.getLastLineIndex());
        assertEquals(100 + 2 * step, next, 0.01);
        assertEquals(2 * size + step - size, paragraph.getHeight(), 0.01);
    }

    // job R11
    @Test
    public void dividerDrawsItsIconAndLinesAndLeavesThePaintAsItWas() {
        ChapterEndDivider divider = new ChapterEndDivider(new StringBuffer("x"), new TextPanelConfig(new Paint(), 320, 0));
        // Laid out from y 100, the divider takes 21dp plus 10dp, and its height is exactly that
        // difference.
        float bottom = divider.layout(0, 100, 2000);
        assertEquals(100 + DensityUtils.dp2px(21) + DensityUtils.dp2px(10), bottom, 0.01);
        assertEquals(bottom - 100, divider.getHeight(), 0.01);
        Bitmap bitmap = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // A shader is set only to detect whether drawing changes the paint; the draw must leave
        // the same shader on it.
        Shader shader = new LinearGradient(0, 0, 1, 1, Color.RED, Color.BLUE, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        divider.layout(new com.tormelin.bookread.text.textpanel.PageBitmap(320, 300, 280), paint,
                100 + ReadParagraph.getBaseTextSize(), false, 280, false);
        divider.draw(new Canvas(bitmap), paint);
        assertSame(shader, paint.getShader());
        // The pixel at the page centre, 10dp below y 100, is on the icon and has a red channel of
        // 0xC8.
        int icon = bitmap.getPixel(160, 100 + DensityUtils.dp2px(10));
        assertEquals(0xC8, Color.red(icon));
        // A point at x 100, at half of 21dp minus 2dp below y 100, lies on a side line, while the
        // pixel at y 250, well below the divider, stays fully transparent.
        float lineY = 100 + DensityUtils.dp2px(21) / 2f - DensityUtils.dp2px(2);
        assertTrue(Color.alpha(bitmap.getPixel(100, (int) lineY)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(160, 250)));
        // Recycling a second time must not throw.
        divider.recycle();
        divider.recycle();
    }

    // job R12
    @Test
    public void pushCardShowsItsTextAndItsButtonOpensTheNextChapter() {
        BookChapterInfo chapter = Chapters.sample(0);
        PageTxtReader reader = new PageTxtReader(chapter);
        // One entry is consumed here so that the following call returns the push card.
        next(reader);
        EndChapterPushView push = (EndChapterPushView) next(reader);
        // The laid-out top of 40 becomes the card's top margin when it is attached to the layer.
        push.layout(0, 40, 400);
        FrameLayout layer = new FrameLayout(RuntimeEnvironment.getApplication());
        push.attachView(layer);
        assertSame(push.itemView, layer.getChildAt(0));
        assertEquals(40, ((FrameLayout.LayoutParams) push.itemView.getLayoutParams()).topMargin);
        assertEquals("Next: Chapter 2", ((TextView) push.itemView.findViewById(R.id.message)).getText().toString());
        assertEquals("Read on", ((TextView) push.itemView.findViewById(R.id.action)).getText().toString());
        assertTrue(push.getHeight() > 0);
        // Clicking the card starts TextViewerActivity with the next chapter's id "2".
        push.itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(TextViewerActivity.EXTRA_CHAPTER_ID));
        // Detaching removes the card's view from the layer it was attached to.
        push.onDetach();
        assertEquals(0, layer.getChildCount());
    }
}
