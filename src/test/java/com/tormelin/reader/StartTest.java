package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tormelin.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // job S1
    @Test
    public void launcherOpensThroughApplicationReader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationReader);
        assertNotNull(ApplicationReader.context);
        assertNotNull(ApplicationReader.handler);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        // with no launch link the launch routing opens nothing
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
