/*
 * Robolectric tests for shared reader helpers: theme lookups by resource name for day and night,
 * observer notifications from the current-book singleton, and views the inflater factory builds
 * from a tag name. Each test builds its own objects on the Robolectric application. The exception
 * is the CurrentBook singleton, which is shared across tests; the observer test removes its
 * observers at the end so later tests are not notified.
 */
package com.tormelin.bookread.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.bookread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    // job R3
    @Test
    public void themeResourcesPickDayOrNightByName() {
        // The same name gives a different colour for day (true) and for night (false). The values
        // come from the app's theme resources.
        assertEquals(0xFFF6F1E7, ThemeResources.getThemeColor("read_page_bg", true));
        assertEquals(0xFF1C1C1E, ThemeResources.getThemeColor("read_page_bg", false));
        // An unknown name falls back to the given default colour resource. An empty name returns 0
        // instead of that fallback.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.chapter_end_action),
                ThemeResources.getThemeColor("no_such_colour", R.color.chapter_end_action, true));
        assertEquals(0, ThemeResources.getThemeColor("", R.color.chapter_end_action, true));
        assertNull(ThemeResources.getThemeDrawable("no_such_drawable", true));

        SeekBar seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        // With false, applySeekBarTextStyle sets the night text thumb. The later applySeekBarStyle
        // call with true replaces it with the plain thumb. Each result is checked by the resource
        // id the thumb drawable was created from.
        ThemeResources.applySeekBarTextStyle(seekBar, false);
        assertEquals(R.drawable.dn_night_seekbar_thumb_text, shadowOf(seekBar.getThumb()).getCreatedFromResId());
        ThemeResources.applySeekBarStyle(seekBar, true);
        assertEquals(R.drawable.seekbar_thumb, shadowOf(seekBar.getThumb()).getCreatedFromResId());
    }

    // job R4
    @Test
    public void currentBookTellsObserversOfEachOpen() {
        List<String> seen = new ArrayList<>();
        // The observer reads the book id from the singleton when it is notified, not when it is
        // registered.
        CurrentBook.getInstance().addObserver((o, arg) -> seen.add(CurrentBook.getInstance().getBookInfo().bookId));
        CurrentBook.getInstance().openBook("b1");
        // Opening the same id twice still notifies twice, so there is no deduplication of repeated
        // opens.
        CurrentBook.getInstance().openBook("b1");
        assertEquals(2, seen.size());
        assertEquals("b1", seen.get(0));
        // The singleton outlives this test, so the lambda must be removed or later opens in other
        // tests would still call it.
        CurrentBook.getInstance().deleteObservers();
    }

    // job R5
    @Test
    public void inflaterFactoryMakesFrameworkViewsAndNullForUnknownTags() {
        // A fully set-up activity gives the factory a themed context, which the views are built
        // against.
        Context context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        InflaterFactoryAdapter factory = new InflaterFactoryAdapter();
        assertTrue(factory.onCreateView("TextView", context, Robolectric.buildAttributeSet().build()) instanceof TextView);
        // A bare "View" tag must produce exactly View and not a subclass. A fully qualified name
        // also works, and an unknown tag yields null instead of throwing.
        assertTrue(factory.onCreateView("View", context, Robolectric.buildAttributeSet().build()).getClass() == android.view.View.class);
        assertTrue(factory.onCreateView("android.widget.Button", context, Robolectric.buildAttributeSet().build()) instanceof android.widget.Button);
        assertNull(factory.onCreateView("NoSuchView", context, Robolectric.buildAttributeSet().build()));
    }
}
