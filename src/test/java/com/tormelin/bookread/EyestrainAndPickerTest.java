/*
 * Covers two reading-screen pieces. EyestrainActivity is a rest screen that closes on a tap and
 * can send the user on to listening through ListenState. ColorPickerView maps touch position to a
 * color and reports (which, color, percent, point) to its listener. The picker is measured and
 * laid out by hand so it has a real size before the synthetic touches arrive.
 */
package com.tormelin.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EyestrainAndPickerTest {

    // job R1
    @Test
    public void eyeRestScreenClosesAndListenSetsTheFlag() {
        // The listen flag is static state, so it is cleared first, or a previous run could make
        // the assertion pass by itself.
        ListenState.setGotoListen(false);
        EyestrainActivity activity = Robolectric.buildActivity(EyestrainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_listen_goto).getVisibility());
        // Tapping the panel alone keeps the screen open; only the button sets the flag and
        // finishes it with the fade_out_eye exit animation.
        activity.findViewById(R.id.panel_listen_goto).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_listen_goto).performClick();
        assertTrue(ListenState.isGotoListen());
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.fade_out_eye, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // A fresh screen closes on a tap anywhere on its root layout.
        EyestrainActivity other = Robolectric.buildActivity(EyestrainActivity.class).setup().get();
        other.findViewById(R.id.eye_layout).performClick();
        assertTrue(other.isFinishing());
    }

    // job R2
    @Test
    public void panelPickerReportsWhiteAtTheTopAndBlackAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerView view = new ColorPickerView(activity);
        view.setMode(ColorPickerView.MODE_FIRST);
        // With null images, the picker still takes its height from a measure with an unspecified
        // height spec.
        view.setFirstImages(null, null, null);
        List<Object[]> calls = new ArrayList<>();
        view.setOnColorChangedListener((which, color, percent, point) -> calls.add(new Object[]{which, color, percent, point}));
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 500, view.getMeasuredHeight());
        // Touches are placed relative to the vertical centre; moving 250 px up reports picker 0,
        // white and percent 0, and 250 px down reports black.
        float cy = view.getMeasuredHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, 250, cy);
        touch(view, MotionEvent.ACTION_MOVE, 250, cy - 250);
        Object[] last = calls.get(calls.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(Color.WHITE, last[1]);
        assertEquals(0f, last[2]);
        touch(view, MotionEvent.ACTION_MOVE, 250, cy + 250);
        assertEquals(Color.BLACK, calls.get(calls.size() - 1)[1]);

        // the dragged point stays on a new measure; a down on neither picker (both, preview) drags the first
        PointF point = (PointF) calls.get(calls.size() - 1)[3];
        float y = point.y;
        // requestLayout forces a real re-measure instead of reusing the last result, so the check
        // below sees whether the point survives one.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(y, point.y, 0f);
        view.setSecondImages(null, null, null);
        view.setMode(ColorPickerView.MODE_BOTH);
        touch(view, MotionEvent.ACTION_DOWN, 250, cy);
        touch(view, MotionEvent.ACTION_MOVE, 250, cy - 250);
        assertEquals(Color.WHITE, calls.get(calls.size() - 1)[1]);
        view.setMode(ColorPickerView.MODE_PREVIEW);
        touch(view, MotionEvent.ACTION_DOWN, 250, cy);
        touch(view, MotionEvent.ACTION_MOVE, 250, cy + 250);
        assertEquals(Color.BLACK, calls.get(calls.size() - 1)[1]);
    }

    /**
     * Builds an event whose down time and event time are both the current uptime with meta state
     * 0, and dispatches it straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
