/*
 * Launches the app under Robolectric against a local AppServer and records what its first screen
 * shows, then saves a screenshot. The test makes no assertions. Both the protocol and pay base
 * URLs are redirected before any activity exists. MainActivity is then built with an optional
 * launch link, and the main looper is run. If the launch routing started the reader, that reader
 * is built by hand with the recorded intent. printTexts walks the final decor view tree, and the
 * same tree is drawn into a bitmap saved as a PNG.
 */
package com.tormelin.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.PayConstants;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.Await;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import protocol.ProtocolParser;

/**
 * Starts the server stand-in and points the app's server and pay service settings at it, then
 * starts the app in Robolectric: MainActivity through ApplicationReader. Prints the texts the screen
 * shows and writes target/start.png. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dlink=LINK MainActivity starts with that launch link (its intent data), which the app routes
 * (DeepLink2); a book link (ndaction:readbook?bookid=ID) opens the reader, and the screenshot is its
 * drawn page. -Dbook=ID (and -Dchapter=ID) is short for that book's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        // Both URLs are set before any activity is built, so requests made while the first screen
        // starts already go to the local server.
        ProtocolParser.setServerUrl(server.url());
        PayConstants.setPayBaseUrl(server.url());
        System.out.println("server: " + server.url());
        String link = System.getProperty("link");
        // -Dlink takes precedence over -Dbook. For example, -Dbook=12 -Dchapter=3 gives bookid=12
        // with chapterid=3 appended, and without -Dchapter the chapterid part is left off.
        if (link == null && System.getProperty("book") != null) {
            link = "ndaction:readbook?bookid=" + System.getProperty("book")
                    + (System.getProperty("chapter") == null ? "" : "&chapterid=" + System.getProperty("chapter"));
        }
        Intent launch = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // Without a link the intent has no action or data, so MainActivity starts as it would from
        // the launcher.
        if (link != null) {
            launch.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(link));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        // The sleep gives background work time to post results back to the main thread. idle then
        // runs whatever was posted, including any launch routing decision.
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records started activities and does not launch them. The recorded
        // intent is taken here, and if it targets the reader it is built with that same intent so
        // its extras arrive.
        Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (opened != null && TextViewerActivity.class.getName().equals(opened.getComponent().getClassName())) {
            activity = Robolectric.buildActivity(TextViewerActivity.class, opened).setup().visible().get();
            ImageView page = activity.findViewById(R.id.page_view);
            // The page image appears asynchronously, so the capture waits until the page view
            // holds a drawable. Any other started activity is ignored, and the main screen is
            // captured instead.
            Await.until(() -> page.getDrawable() != null);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which the w360dp-h760dp qualifier
        // fixes. A view that was never laid out would have width zero here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints, depth-first in child order, the non-empty text of each TextView whose every ancestor
     * is VISIBLE. An INVISIBLE or GONE group prunes its whole subtree, even if its children are
     * VISIBLE themselves.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
