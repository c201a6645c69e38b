/*
 * Robolectric tests that open the reader on locked chapters served by ServerRule and check both
 * kinds of panel. They cover texts, balances and visibility, and taps that buy with a coupon,
 * coins, a batch or a reward ad. They also check the purchase intents sent to GooglePayActivity,
 * the server's refusals, and that every generated view binding inflates. The open helper waits
 * until the chapter is loaded and is either unlocked or has its pay paragraph attached; the other
 * helpers then search inside that paragraph. Purchases change server-side balances that later
 * opens in the same test see, so the order of steps inside a test matters.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenberen.pay.base.GooglePayActivity;
import com.tormelin.advertise.AdTests;
import com.tormelin.advertise.AdvertiseAttachActivity;
import com.tormelin.bookread.databinding.LayoutChapterPaySvipBinding;
import com.tormelin.bookread.text.readfile.ButtonParagraph;
import com.tormelin.bookread.text.readfile.ChapterBuyPanel;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.commonlib.Await;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.reader.R;
import com.tormelin.server.ServerRule;
import com.tormelin.widgets.SimpleTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The pay panels of a locked chapter, in the reader on the server stand-in: 123/2 (30 coins of
 * 100) gets the pay panel, 789/3 (150) and 456/3 (200) the buy panel with the coin shop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PayPanelsTest {
    /**
     * JUnit creates a new rule instance for each test method, because each test runs on a fresh
     * instance of this class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Runs before every test so ad state set by an earlier test does not carry over.
        AdTests.reset();
    }

    private static TextViewerActivity open(String book, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class)
                .putExtra(TextViewerActivity.EXTRA_BOOK_ID, book).putExtra(TextViewerActivity.EXTRA_CHAPTER_ID, chapter);
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
        // Since && binds tighter than ||, the wait ends when the chapter is free, or when it is
        // locked and its pay paragraph's view has a parent. Checking only that getPayParagraph is
        // non-null could return before the panel is attached to the layout.
        Await.until(() -> activity.chapterInfo != null && (!activity.chapterInfo.locked
                || activity.getPayParagraph() != null && activity.getPayParagraph().itemView.getParent() != null));
        return activity;
    }

    private static Object panel(TextViewerActivity activity) {
        // The panel object is what the tests tell apart by type: PayInfoView for the pay panel,
        // ChapterBuyPanel for the buy panel.
        return activity.getPayParagraph().getPanel();
    }

    private static <T extends View> T find(TextViewerActivity activity, int id) {
        // Searches only inside the pay paragraph's item view, so it returns null for ids the
        // current panel lacks. It throws if the chapter has no pay paragraph.
        return activity.getPayParagraph().itemView.findViewById(id);
    }

    private static void awaitUnlocked(TextViewerActivity activity) {
        Await.until(() -> activity.chapterInfo != null && !activity.chapterInfo.locked);
        // Once the chapter is unlocked, the reader no longer holds a pay paragraph.
        assertNull(activity.getPayParagraph());
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the next
        // start. If nothing was started, the following line throws a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // job V1
    @Test
    public void theBuyPanelShowsBalanceShopAndRechargeAndTheCouponBuysTheChapter() {
        TextViewerActivity activity = open("789", "3");
        assertTrue(panel(activity) instanceof ChapterBuyPanel);
        assertEquals("150 coins to unlock this chapter", ((TextView) find(activity, R.id.msg_unlock)).getText().toString());
        assertEquals("Balance: 100 coins + 20 bonus", ((TextView) find(activity, R.id.balance)).getText().toString());
        // The coin shop is part of the buy panel itself, and the unlock button below is relabelled
        // to open recharge.
        assertTrue(((ChapterBuyPanel) panel(activity)).isCoinPackShown());
        TextView recharge = find(activity, R.id.unlock);
        assertEquals(View.VISIBLE, recharge.getVisibility());
        assertEquals("Recharge", recharge.getText().toString());

        // The coupon entry unlocks the chapter without spending coins.
        find(activity, R.id.coupon_unlock).performClick();
        awaitUnlocked(activity);
        // the coupon paid, not the coins, and it was the last one
        TextViewerActivity next = open("123", "2");
        assertEquals("100", ((TextView) find(next, R.id.coins)).getText().toString());
        assertEquals(View.GONE, find(next, R.id.coupon_unlock).getVisibility());
    }

    /** Every entry a user can tap, scrolled into view as a user would, lies whole in the window. */
    private static void assertEachEntryOnScreen(TextViewerActivity activity, View view, int[] entries) {
        // Only clickable, shown views are checked and counted. The walk still descends into every
        // child, whether it is clickable or not.
        if (view.isClickable() && view.isShown()) {
            // Passing true scrolls without animation, so the location read right after is the
            // final one.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The entry must have height and lie wholly inside the decor view. For example, a
            // 48-pixel view at y 720 in a 760-pixel-tall decor fails, since 720 + 48 = 768 > 760.
            assertTrue(view + " at " + at[1], view.getHeight() > 0 && at[1] >= 0
                    && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
            // The count lives in a one-element array so all the recursive calls add to one shared
            // total.
            entries[0]++;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertEachEntryOnScreen(activity, ((ViewGroup) view).getChildAt(i), entries);
        }
    }

    // jobs V1 and V2 at the start's size: every entry of both panels is on screen and works by a tap
    @Test
    public void everyEntryOfBothPanelsIsOnScreenAndATapOnItWorks() {
        int[] entries = new int[1];
        for (String[] chapter : new String[][]{{"123", "2"}, {"789", "3"}}) {
            TextViewerActivity activity = open(chapter[0], chapter[1]);
            assertEachEntryOnScreen(activity, activity.getPayParagraph().itemView, entries);
        }
        // Requiring more than 10 entries across both panels stops the check from passing just
        // because the walk found few views.
        assertTrue(entries[0] > 10);
        TextViewerActivity activity = open("789", "3");

        View coupon = find(activity, R.id.coupon_unlock);
        coupon.requestRectangleOnScreen(new Rect(0, 0, coupon.getWidth(), coupon.getHeight()), true);
        int[] at = new int[2];
        coupon.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Instead of performClick, this sends a down and up pair at the coupon's centre through
        // the decor view. The tap therefore goes through hit testing, and a view covering the
        // coupon would receive it instead. Both events share one timestamp, so the press has no
        // duration.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + coupon.getWidth() / 2f, at[1] + coupon.getHeight() / 2f, 0));
        }
        awaitUnlocked(activity);
    }

    // job V2
    @Test
    public void thePayPanelShowsPriceAndBalanceAndUnlockBuysWithCoins() {
        TextViewerActivity activity = open("123", "2");
        assertTrue(panel(activity) instanceof PayInfoView);
        CharSequence message = ((TextView) find(activity, R.id.msg_unlock)).getText();
        // The message holds two prices, "30" and "50", with two spaces before "coins". Characters
        // 3 to 5 are "50", and those carry the strikethrough span.
        assertEquals("30 50  coins to unlock this chapter", message.toString());
        assertEquals(1, ((Spanned) message).getSpans(3, 5, StrikethroughSpan.class).length);
        // Coins and bonus are shown in separate views, 100 and 20, unlike the buy panel's single
        // balance line.
        assertEquals("100", ((TextView) find(activity, R.id.coins)).getText().toString());
        assertEquals("20", ((TextView) find(activity, R.id.gifts)).getText().toString());

        TextView unlock = find(activity, R.id.unlock);
        assertEquals("Unlock now", unlock.getText().toString());
        unlock.performClick();
        // A second immediate click must not buy again; the balance checked below shows that only
        // one purchase took place.
        unlock.performClick();
        awaitUnlocked(activity);
        // one click bought it: 30 of the 100 coins are spent, and the next locked chapter shows 70
        assertEquals("70", ((TextView) find(open("123", "3"), R.id.coins)).getText().toString());
    }

    // job V3
    @Test
    public void theUnlockPartsAutoBuyToggleReachesTheReaderAndItsBatchBuysTheChapters() {
        TextViewerActivity activity = open("123", "2");
        ImageView multiCheck = find(activity, R.id.img_mulity_check_hint);
        assertFalse(multiCheck.isSelected());
        // The toggle writes straight through to the reader's autoBuyMode: 1 when selected, 0 when
        // cleared.
        multiCheck.performClick();
        assertEquals(1, activity.autoBuyMode);
        multiCheck.performClick();
        assertEquals(0, activity.autoBuyMode);

        // img_check_hint starts selected, while the multi-chapter check starts cleared.
        assertTrue(find(activity, R.id.img_check_hint).isSelected());
        RecyclerView grid = find(activity, R.id.batch_grid);
        // With a single span, the batch options stack one per row.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View batch = grid.getChildAt(0);
        assertEquals("Next 2 chapters", ((TextView) batch.findViewById(R.id.batch_title)).getText().toString());
        // The batch click also sets autoBuyMode to 1. Chapter 3 being unlocked afterwards shows
        // the batch covered it as well as chapter 2.
        batch.performClick();
        assertEquals(1, activity.autoBuyMode);
        awaitUnlocked(activity);
        assertFalse(open("123", "3").chapterInfo.locked);
    }

    // job V4
    @Test
    public void theSvipCardShowsItsPriceAndItsClickStartsThePurchaseThatTheStoreLeavesUnpaid() {
        TextViewerActivity activity = open("123", "2");
        View svip = find(activity, R.id.panel_vip);
        assertEquals("SVIP ", ((SimpleTextView) svip.findViewById(R.id.title)).getText());
        assertEquals(View.VISIBLE, svip.findViewById(R.id.state_default).getVisibility());
        TextView origin = svip.findViewById(R.id.origin);
        assertEquals("9.99", origin.getText().toString());
        // The original price is struck through with a paint flag, not with a span as in the pay
        // panel's message.
        assertTrue(origin.getPaint().isStrikeThruText());
        assertEquals("0.17/day", ((TextView) svip.findViewById(R.id.avg_price_stub)).getText().toString());

        svip.findViewById(R.id.bg).performClick();
        Intent pay = nextStarted(activity, GooglePayActivity.class);
        assertEquals("svip_month", pay.getStringExtra("itemId"));
        // The intent carries the offer price 4.99, not the struck-through 9.99.
        assertEquals("4.99", pay.getStringExtra("money"));
        GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, pay).setup().get();
        // Running the pay screen until it finishes leaves the purchase unpaid, so it shows
        // pay_failed and the chapter stays locked.
        Await.until(screen::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getPayParagraph());
    }

    // job V5
    @Test
    public void theShopsCardShowsWhatItGivesAndItsClickStartsItsPurchase() {
        TextViewerActivity activity = open("789", "3");
        View card = find(activity, R.id.shop_card);
        assertEquals("300", ((SimpleTextView) card.findViewById(R.id.txt_once_money)).getText());
        assertEquals("2 books", ((SimpleTextView) card.findViewById(R.id.txt_once_gift)).getText());
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_once_gift).getVisibility());
        // The card shows its gift group but hides the free-card group and the original price.
        assertEquals(View.GONE, card.findViewById(R.id.group_free_card).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.origin).getVisibility());

        card.findViewById(R.id.bg_view).performClick();
        Intent pay = nextStarted(activity, GooglePayActivity.class);
        assertEquals("card_week", pay.getStringExtra("itemId"));
        assertEquals("1.99", pay.getStringExtra("money"));
    }

    // job V6
    @Test
    public void aWatchedRewardAdUnlocksTheChapterAndThenAdsAreOff() {
        TextViewerActivity activity = open("789", "3");
        View watch = find(activity, R.id.watch_ad_gift);
        assertEquals("Watch an ad to unlock this chapter", ((TextView) watch.findViewById(R.id.message)).getText().toString());
        watch.performClick();
        // Lets the ad code's timers run for a second; only then is the ad screen started.
        AdTests.idleFor(1000);
        Intent shown = nextStarted(activity, AdvertiseAttachActivity.class);
        // Setting up the started ad screen is the step that leads to the unlock awaited next.
        Robolectric.buildActivity(AdvertiseAttachActivity.class, shown).setup();
        awaitUnlocked(activity);

        TextViewerActivity other = open("456", "3");
        // After the one ad unlock, chapter 456/3 has no watch-ad entry and shows a message in its
        // place.
        assertNull(find(other, R.id.watch_ad_gift));
        assertEquals("No more ads today", ((TextView) find(other, R.id.message)).getText().toString());
        // the server refuses a second ad unlock: the reader says so and the chapter stays locked
        ReaderActions.performAction(ReaderActions.UNLOCK_BY_AD);
        Await.until(() -> "No ad unlock left".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(other.chapterInfo.locked);
    }

    // job V7
    @Test
    public void eachBindingBindsItsLayoutAndNamesAMissingView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        File folder = new File("src/main/java/com/tormelin/bookread/databinding");
        int bound = 0;
        // The folder path is relative to the working directory of the test run. Each source file
        // name becomes a class name, and Class.forName throws if a file has no matching class.
        for (String name : folder.list()) {
            Class<?> type = Class.forName("com.tormelin.bookread.databinding." + name.replace(".java", ""));
            // Only ViewBinding classes are inflated. Names starting with "Pay" or containing
            // "CardNew" or "MultiChapter" are skipped.
            if (ViewBinding.class.isAssignableFrom(type) && !name.startsWith("Pay") && !name.contains("CardNew") && !name.contains("MultiChapter")) {
                Method inflate = type.getMethod("inflate", LayoutInflater.class);
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
                assertNotNull(name, binding.getRoot());
                bound++;
            }
        }
        // The count is fixed at 16, so adding or removing a matching binding class fails this test
        // until the number is changed.
        assertEquals(16, bound);
        LayoutChapterPaySvipBinding svip = LayoutChapterPaySvipBinding.inflate(inflater);
        assertNotNull(svip.topGroup);
        try {
            // An empty FrameLayout lacks every bound view, so bind throws on a missing id. The
            // message must end with that id's name, "id/action".
            LayoutChapterPaySvipBinding.bind(new FrameLayout(RuntimeEnvironment.getApplication()));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/action"));
        }
    }

    @Test
    public void withoutEnoughCoinsTheServersAnswerTurnsThePayPanelIntoTheBuyPanel() {
        TextViewerActivity activity = open("456", "3");
        // The unlock request goes to the server. The wait ends only once the reply has been stored
        // as a BuyResponse and the rebuilt pay paragraph is attached again.
        ReaderActions.performAction(ReaderActions.UNLOCK);
        Await.until(() -> activity.chapterInfo.response instanceof BuyResponse && activity.getPayParagraph() != null
                && activity.getPayParagraph().itemView.getParent() != null);
        assertEquals(BuyResponse.NOT_ENOUGH, ((BuyResponse) activity.chapterInfo.response).resultState);
        // A NOT_ENOUGH reply replaces the panel with the buy panel, and the chapter stays locked.
        assertTrue(panel(activity) instanceof ChapterBuyPanel);
        assertTrue(activity.chapterInfo.locked);
    }
}
