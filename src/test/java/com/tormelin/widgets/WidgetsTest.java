/*
 * Tests custom widgets inside a MainActivity that each test builds through a controller field, so
 * pause and resume on that controller reach the widgets. Time moves only when a test calls idleFor
 * on the main looper, which runs due posted and delayed work. The auto-scroller and showing
 * controller therefore advance only when a test idles. Native graphics mode supplies real font
 * metrics, which the SimpleTextView sizes depend on.
 */
package com.tormelin.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AdapterTest.TextHolder;
import com.tormelin.reader.R;
import com.tormelin.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity, already set up.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int unspecified() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    // job C15
    @Test
    public void simpleTextViewTakesTextFromCodeOrXml() {
        SimpleTextView view = new SimpleTextView(activity);
        view.setText("12");
        view.setPadding(3, 0, 4, 0);
        view.measure(unspecified(), unspecified());
        Paint.FontMetrics metrics = view.paint.getFontMetrics();
        // Width is the padding, 3 + 4 = 7, plus the rounded-up sum of each character's advance,
        // with each character measured on its own.
        assertEquals(7 + (int) Math.ceil(view.paint.measureText("1") + view.paint.measureText("2")), view.getMeasuredWidth());
        // Height ignores padding and is the font's full top-to-bottom extent, rounded up.
        assertEquals((int) Math.ceil(metrics.bottom - metrics.top), view.getMeasuredHeight());
        int normalWidth = view.getMeasuredWidth();
        view.setStyle(Typeface.BOLD);
        view.measure(unspecified(), unspecified());
        assertEquals(7 + (int) Math.ceil(view.paint.measureText("1") + view.paint.measureText("2")), view.getMeasuredWidth());
        // Bold changes the advances, so the width differs. Returning to NORMAL must restore the
        // first width exactly.
        assertNotEquals(normalWidth, view.getMeasuredWidth());
        view.setStyle(Typeface.NORMAL);
        view.measure(unspecified(), unspecified());
        assertEquals(normalWidth, view.getMeasuredWidth());

        view.setTextColors(0xFFFF0000, 0xFF0000FF);
        view.measure(unspecified(), unspecified());
        // Two colors put a gradient shader on the paint. A single color removes it at once, and
        // measuring again does not bring it back.
        assertNotNull(view.paint.getShader());
        view.setTextColor(0xFF00FF00);
        assertNull(view.paint.getShader());
        view.measure(unspecified(), unspecified());
        assertNull(view.paint.getShader());
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // The custom text and textSize attributes let XML set the same values, and 20px comes
        // through as 20.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "9").addAttribute(R.attr.textSize, "20px").build();
        SimpleTextView fromXml = new SimpleTextView(activity, attrs);
        assertEquals("9", fromXml.getText());
        assertEquals(20f, fromXml.getTextSize(), 0f);

        view.setText(null);
        view.measure(unspecified(), unspecified());
        // Null text measures as padding alone, which is 7.
        assertEquals(7, view.getMeasuredWidth());
    }

    /**
     * Each page is a match_parent TextView, because ViewPager2 rejects pages that do not fill the
     * pager.
     */
    static class PageAdapter extends AbsRecycleViewAdapter<String, TextHolder> {
        PageAdapter(MainActivity activity) {
            super(activity);
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new TextHolder(view);
        }
    }

    private ViewPager2 pager(List<String> pages) {
        ViewPager2 pager = new ViewPager2(activity);
        PageAdapter adapter = new PageAdapter(activity);
        adapter.setItems(pages);
        pager.setAdapter(adapter);
        return pager;
    }

    // job C16
    @Test
    public void autoScrollerAdvancesWhileResumed() {
        ViewPager2 pager = pager(Arrays.asList("a", "b", "c"));
        ViewPager2AutoScroller scroller = new ViewPager2AutoScroller(pager);
        activity.setContentView(pager);
        // Each 3000 ms of idling moves one page. While paused, 6000 ms moves nothing. After the
        // last page the pager wraps back to 0.
        scroller.setAutoScrollEnabled(true);
        idle(3000);
        assertEquals(1, pager.getCurrentItem());

        controller.pause();
        idle(6000);
        assertEquals(1, pager.getCurrentItem());
        controller.resume();
        idle(3000);
        assertEquals(2, pager.getCurrentItem());
        idle(3000);
        assertEquals(0, pager.getCurrentItem());

        // Removing and re-adding the pager must keep the lifecycle link: pause still halts
        // scrolling, and resume still advances it.
        activity.setContentView(new View(activity));
        activity.setContentView(pager);
        controller.pause();
        idle(6000);
        assertEquals(0, pager.getCurrentItem());
        controller.resume();
        idle(3000);
        assertEquals(1, pager.getCurrentItem());
    }

    // job C17
    @Test
    public void pagerHelpersShareThePoolAndSubmitData() {
        FrameLayout root = new FrameLayout(activity);
        ViewPager2 first = pager(new ArrayList<>());
        ViewPager2 second = pager(new ArrayList<>());
        root.addView(first);
        root.addView(second);
        activity.setContentView(root);

        // Both pagers are given the pool kept for PageAdapter, so their inner RecyclerViews share
        // one RecycledViewPool.
        ViewPager2Utils.sharePoolFromPager(first, PageAdapter.class);
        ViewPager2Utils.sharePoolFromPager(second, PageAdapter.class);
        // The inner RecyclerView is ViewPager2's first child.
        RecyclerView inner = (RecyclerView) first.getChildAt(0);
        assertSame(inner.getRecycledViewPool(), ((RecyclerView) second.getChildAt(0)).getRecycledViewPool());

        ViewPager2Utils.setClipping(first, false, false);
        assertFalse(inner.getClipChildren());
        PageAdapter adapter = (PageAdapter) first.getAdapter();
        ViewPager2Utils.submitData(first, adapter, Arrays.asList("x", "y"));
        // Submitting null leaves the earlier items in place.
        ViewPager2Utils.submitData(first, adapter, null);
        assertEquals(Arrays.asList("x", "y"), adapter.getItems());
        // A short idle lets the pager lay out, so position 0 has a bound holder. A null pager
        // yields null rather than throwing.
        idle(10);
        assertEquals("x", ((TextView) ViewPager2Utils.findViewHolder(first, 0).itemView).getText().toString());
        assertNull(ViewPager2Utils.findViewHolder(null, 0));
    }

    // job C18
    @Test
    public void showingControllerReportsShowAndHide() {
        List<Boolean> reports = new ArrayList<>();
        View view = new View(activity);
        new ViewShowingController(view, reports::add, true);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Once attached and laid out on screen, the view is reported shown exactly once.
        idle(800);
        assertEquals(Arrays.asList(true), reports);

        view.setVisibility(View.GONE);
        idle(800);
        view.setVisibility(View.VISIBLE);
        idle(800);
        root.scrollTo(5000, 0);
        root.requestLayout();
        idle(800);
        root.scrollTo(0, 0);
        root.requestLayout();
        idle(800);
        controller.pause();
        idle(800);
        // Each change reports once: hidden by GONE, shown again, scrolled 5000 px out of the root,
        // back in view, then hidden by pause. That gives six alternating reports.
        assertEquals(Arrays.asList(true, false, true, false, true, false), reports);

        View cleared = new View(activity);
        ViewShowingController clearedController = new ViewShowingController(cleared, reports::add, true);
        // After clearView the controller no longer follows its view, so attaching that view leaves
        // it not showing.
        clearedController.clearView();
        root.addView(cleared);
        assertFalse(clearedController.isShowing());
    }

    /**
     * A listener that throws must not break layout. With false as the third argument, attaching
     * alone leaves the view not showing. An explicit onAttached followed by another layout then
     * makes it showing, and the listener's exception never escapes.
     */
    @Test
    public void showingControllerKeepsListenerFaultsOutOfLayout() {
        View view = new View(activity);
        ViewShowingController showing = new ViewShowingController(view, shown -> {
            throw new IllegalStateException("listener");
        }, false);
        activity.setContentView(view);
        idle(800);
        assertFalse(showing.isShowing());
        showing.onAttached();
        view.requestLayout();
        idle(800);
        assertEquals(true, showing.isShowing());
    }
}
