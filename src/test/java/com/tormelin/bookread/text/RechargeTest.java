/*
 * Robolectric tests of the recharge flows reached from a locked chapter's panels. They cover the
 * half-screen recharge sheet, the SVIP recharge popup, the half-screen option list, the sneak
 * preview dialog, the coin bundle grid, the event block, and how these behave once the server
 * stops. open keeps the activity controller so pay can pause and resume the reader after the pay
 * screen has run. A dynamic proxy collects analytics exposures. tearDown restores day mode, unpaid
 * billing and an empty purchase list so no test inherits another's store state. Paid purchases
 * change balances that later opens in the same test show.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.GooglePayActivity;
import com.tormelin.advertise.AdTests;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.readend.Response_3721;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.ChapterBuyPanel;
import com.tormelin.bookread.text.readfile.HalfScreenAction;
import com.tormelin.bookread.text.readfile.HalfScreenModelAdapter;
import com.tormelin.bookread.text.readfile.RechargeHalfScreenDialog;
import com.tormelin.bookread.text.readfile.SneakPreviewDialog;
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder;
import com.tormelin.commonlib.Await;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.reader.R;
import com.tormelin.recharge.RechargeDialogListener;
import com.tormelin.recharge.RechargeDialog;
import com.tormelin.recharge.RechargeInfo;
import com.tormelin.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.StoreBilling;
import recharge.ActRechargeData;

/**
 * The recharge sheet and popup, the half-screen pay list and the coin bundles, from the reader on
 * the stand-in's 789/3 (150 coins of 100: the buy panel with the coin shop) and 123/2 (30: the pay
 * panel). A purchase goes through the store pay screen, which the store-billing stand-in leaves
 * unpaid unless a test makes it paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class RechargeTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept from open so pay can pause and resume the same reader.
     */
    private ActivityController<TextViewerActivity> controller;
    private TextViewerActivity reader;
    /**
     * Ids passed to reportExposure, in the order they were reported, for the current test only.
     */
    private final List<String> exposures = new ArrayList<>();
    /**
     * Static, so it keeps counting across all tests of the class in one run.
     */
    private static int runs;

    @Before
    public void setUp() {
        AdTests.reset();
        // clicks of the same view in an earlier test are not repeats (ClickUtils)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10L * ++runs));
        // Every provider method returns null; only reportExposure calls whose first argument is a
        // String are recorded.
        Analytics.setProvider((Analytics.Provider) Proxy.newProxyInstance(Analytics.Provider.class.getClassLoader(),
                new Class<?>[]{Analytics.Provider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportExposure") && args[0] instanceof String) {
                        exposures.add((String) args[0]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Clears the recording proxy so later code does not write into this instance's list.
        Analytics.setProvider(null);
        ReadSettings.getInstance().setDayMode(true);
        StoreBilling.setPaid(false);
        // Every purchase the store still holds is consumed, so a paid purchase from this test is
        // not found by the next one.
        for (StoreBilling.Purchase purchase : StoreBilling.queryPurchases()) {
            StoreBilling.consume(purchase.token);
        }
    }

    private void open(String book, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class)
                .putExtra(TextViewerActivity.EXTRA_BOOK_ID, book).putExtra(TextViewerActivity.EXTRA_CHAPTER_ID, chapter);
        controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible();
        reader = controller.get();
        // The wait requires an attached pay paragraph, so open suits only locked chapters; an
        // unlocked chapter never satisfies it.
        Await.until(() -> reader.chapterInfo != null && reader.getPayParagraph() != null
                && reader.getPayParagraph().itemView.getParent() != null);
    }

    private <T extends View> T find(int id) {
        return reader.getPayParagraph().itemView.findViewById(id);
    }

    /**
     * The buy panel's speed tip (the layout of its stub panel_vip).
     */
    private View speedTip() {
        // vip_text sits directly in the tip's root, so its parent is the whole tip that the tests
        // click.
        return (View) find(R.id.vip_text).getParent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The store pay screen the click started, for the item: run it (paid or not as the store
     * answers), and back on the reader.
     */
    private void pay(String itemId) {
        // Removes the started intent, so a later call sees only starts made after this one.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemId, intent.getStringExtra("itemId"));
        GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
        Await.until(screen::isFinishing);
        // Pausing and resuming brings the reader back to the front, as returning from the pay
        // screen would.
        controller.pause().resume();
    }

    private void awaitUnlocked() {
        Await.until(() -> reader.chapterInfo != null && !reader.chapterInfo.locked);
    }

    // job H1
    @Test
    public void theRechargeButtonOpensTheSheetAndItsPaidPurchaseCreditsTheCoinsAndUnlocksTheChapter() {
        open("789", "3");
        find(R.id.unlock).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof RechargeHalfScreenDialog);
        // The sheet fills in its texts after a load, so the test waits for a non-empty title
        // before reading any fields.
        Await.until(() -> text(sheet.getWindow().getDecorView(), R.id.title).length() > 0);
        View root = sheet.getWindow().getDecorView();
        assertEquals("Not enough coins", text(root, R.id.title));
        assertEquals("Chapter 3 needs 150 coins", text(root, R.id.tip));
        assertEquals("Balance: 100 coins + 20 bonus", text(root, R.id.balance));
        // Opening the sheet reports this exposure id once. The failed payment below reloads the
        // sheet, which reports it a second time.
        assertEquals(1, exposures.stream().filter(e -> e.contains("50600000")).count());

        // unpaid: the pay screen says so and the sheet loads again
        View card = root.findViewById(R.id.shop_card).findViewById(R.id.bg_view);
        card.performClick();
        pay("card_week");
        assertEquals(reader.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        Await.until(() -> exposures.stream().filter(e -> e.contains("50600000")).count() == 2);
        assertTrue(sheet.isShowing());

        StoreBilling.setPaid(true);
        // Moves the clock a second so the second click on the same card is not dropped as a
        // repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        card.performClick();
        pay("card_week");
        // A paid purchase closes the sheet as soon as the pay screen returns.
        assertFalse(sheet.isShowing());
        Await.until(() -> reader.getString(R.string.recharge_success).equals(ShadowToast.getTextOfLatestToast()));
        // 300 coins credited, 150 of them paid the chapter
        awaitUnlocked();
        open("123", "2");
        // The balance works out as 100 + 300 − 150 = 250.
        assertEquals("250", text(reader.getPayParagraph().itemView, R.id.coins));
    }

    // job H2
    @Test
    public void theSpeedTipOpensTheRechargePopupWhosePaidPurchaseDismissesItAndBuysTheChapter() {
        open("789", "3");
        speedTip().performClick();
        // The popup appears only after its data loads, so the test waits for it.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        RechargeDialog popup = (RechargeDialog) ShadowDialog.getLatestDialog();
        View root = popup.getWindow().getDecorView();
        assertEquals("Read on with SVIP", text(root, R.id.title));
        assertEquals("-50%", text(root, R.id.sale_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.vip).getVisibility());
        RecyclerView ways = root.findViewById(R.id.pay_way);
        assertEquals(2, ways.getAdapter().getItemCount());
        // Of the two pay ways, the first is selected when the popup opens.
        assertTrue(ways.getChildAt(0).isSelected());

        ways.getChildAt(1).performClick();
        // The selection change is posted, so the main looper must run before it shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ways.getChildAt(1).isSelected());
        root.findViewById(R.id.panel_price).performClick();
        // peekNextStartedActivity leaves the intent in place for pay to remove. The extra shows
        // the second pay way's id reached the purchase.
        assertEquals(9, shadowOf(reader).peekNextStartedActivity().getIntExtra("cd_pay_id", 0));
        StoreBilling.setPaid(true);
        pay("svip_month");
        assertFalse(popup.isShowing());
        // 100 bonus coins make 200: the reader buys the chapter
        awaitUnlocked();
    }

    // job H3
    @Test
    public void theSneakPreviewShowsItsMessageAndHidesAnEmptyTitle() {
        open("123", "2");
        new SneakPreviewDialog(reader, "Sneak preview", "The next chapter opens tomorrow.", false).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Sneak preview", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("The next chapter opens tomorrow.", ((TextView) shown.findViewById(R.id.message)).getText().toString());

        // An empty title hides the title view rather than showing a blank line.
        new SneakPreviewDialog(reader, "", "No title", true).showDialog();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title).getVisibility());
    }

    /**
     * Sets only style, title and action; every other field keeps its default.
     */
    private static HalfScreenModel model(int style, String title, HalfScreenAction action) {
        HalfScreenModel model = new HalfScreenModel();
        model.style = style;
        model.title = title;
        model.action = action;
        return model;
    }

    // job H4
    @Test
    public void theHalfScreenListShowsEachOptionByStyleAndItsBatchIsBoughtByTheReader() {
        open("123", "2");
        HalfScreenAction batch = new HalfScreenAction();
        batch.type = 2;
        PayParams.BatchBuyData data = new PayParams.BatchBuyData();
        data.value = 2;
        // The action holds batch data for 2 chapters, and the style-2 item that carries it is
        // shown as a grid batch option.
        batch.payData = data;
        HalfScreenModel ad = model(4, null, null);
        ad.data = new HalfScreenModel.Data();
        ad.data.admobAd = new AdmobAdDto20018();
        ad.data.admobAd.watchable = true;
        ad.data.admobAd.titleFirstLine = "Watch an ad";
        HalfScreenModelAdapter adapter = new HalfScreenModelAdapter(reader);
        // Giving the adapter the reader's pay paragraph is what lets the batch click below buy
        // through the reader.
        adapter.setPayInfo(reader.getPayParagraph());
        // Styles 2, 3 and 4 get the batch grid, coupon and ad holders. The unknown style 99 falls
        // back to an empty ViewHolderA.
        adapter.setItems(Arrays.asList(model(2, "Next 2 chapters", batch), model(3, "Use a coupon", null), ad, model(99, null, null)));
        RecyclerView list = new RecyclerView(reader);
        list.setLayoutManager(new LinearLayoutManager(reader));
        list.setAdapter(adapter);
        // Measuring and laying out by hand, 720 by 4000 pixels, creates holders for all four items
        // without attaching the list to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);

        RecyclerView.ViewHolder grid = list.findViewHolderForAdapterPosition(0);
        assertTrue(grid instanceof HalfScreenModelAdapter.AdapterGridBatchViewHolder);
        // The 9 dp padding is converted to pixels and rounded; at density 2.0 it is 18.
        assertEquals(Math.round(9 * reader.getResources().getDisplayMetrics().density), grid.itemView.getPaddingLeft());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof HalfScreenModelAdapter.AdapterCouponViewHolder);
        View adItem = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Watch an ad", text(adItem, R.id.message));
        // assertSame on the class requires exactly ViewHolderA, not a subclass.
        assertSame(HalfScreenModelAdapter.ViewHolderA.class, list.findViewHolderForAdapterPosition(3).getClass());
        assertEquals(0, ((ViewGroup) list.findViewHolderForAdapterPosition(3).itemView).getChildCount());

        ViewGroup option = (ViewGroup) grid.itemView;
        assertEquals("Next 2 chapters", text(option, R.id.full_buy_title));
        option.getChildAt(0).performClick();
        awaitUnlocked();
    }

    // job H5
    @Test
    public void theSpeedTipShowsItsTextAndItsIconShowsTheDetail() {
        open("789", "3");
        View tip = speedTip();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // the arrow icon stands on "<last_icon>", with nothing after it but a space
        Spanned tipText = (Spanned) ((TextView) tip.findViewById(R.id.vip_text)).getText();
        assertEquals("SVIP members read every chapter at once <last_icon> ", tipText.toString());
        // The first ImageSpan in the whole text is the arrow checked here.
        ImageSpan arrow = tipText.getSpans(0, tipText.length(), ImageSpan.class)[0];
        assertEquals("<last_icon>", tipText.subSequence(tipText.getSpanStart(arrow), tipText.getSpanEnd(arrow)).toString());
        View icon = tip.findViewById(R.id.vip_tip);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The detail appears as a PopupWindow, not a dialog, with a bare TextView as its content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("While SVIP lasts, every locked chapter is open.", ((TextView) popup.getContentView()).getText().toString());
    }

    // job H6
    @Test
    public void theCoinBundlesShowTitleCardAndVipsAndTheirClicksStartTheirPurchase() {
        open("789", "3");
        RecyclerView bundles = find(R.id.coin_bundles);
        assertEquals(View.VISIBLE, bundles.getVisibility());
        assertEquals(4, bundles.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) bundles.getLayoutManager()).getSpanSizeLookup();
        // The title and the card take span size 2, and each VIP item takes 1.
        assertEquals(Arrays.asList(2, 2, 1, 1), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(2), spans.getSpanSize(3)));
        assertEquals("More coin bundles", text(bundles.getChildAt(0), R.id.title_tv));
        assertEquals("1500", ((com.tormelin.widgets.SimpleTextView) bundles.getChildAt(1).findViewById(R.id.txt_once_money)).getText());
        assertEquals("VIP ", ((com.tormelin.widgets.SimpleTextView) bundles.getChildAt(2).findViewById(R.id.title)).getText());

        bundles.getChildAt(1).findViewById(R.id.bg_view).performClick();
        // Each getNextStartedActivity call removes its intent, so the next check sees only the VIP
        // click's start.
        assertEquals("card_month", shadowOf(reader).getNextStartedActivity().getStringExtra("itemId"));
        bundles.getChildAt(2).findViewById(R.id.bg).performClick();
        assertEquals("vip_month", shadowOf(reader).getNextStartedActivity().getStringExtra("itemId"));
    }

    // job H7
    @Test
    public void theEventBlockShowsItsTitleCountdownAndBundlesAndItsMaskAtNight() {
        open("789", "3");
        View event = find(R.id.avs_layout_act_recharge_view);
        assertEquals("Weekend sale", text(event, R.id.tv_title));
        assertEquals(View.VISIBLE, event.findViewById(R.id.count_down_view).getVisibility());
        // The countdown reads HH:MM:SS with 23 or 24 hours.
        assertTrue(text(event, R.id.count_down_view).matches("2[34]:[0-5]\\d:[0-5]\\d"));
        RecyclerView items = event.findViewById(R.id.recycler_view);
        assertEquals(1, items.getAdapter().getItemCount());
        items.getChildAt(0).findViewById(R.id.bg_view).performClick();
        assertEquals("card_sale", shadowOf(reader).getNextStartedActivity().getStringExtra("itemId"));

        assertEquals(View.GONE, event.findViewById(R.id.view_mask).getVisibility());
        // The mask shows only after refreshView re-reads the night setting. tearDown sets day mode
        // back.
        ReadSettings.getInstance().setDayMode(false);
        ((ChapterBuyPanel) reader.getPayParagraph().getPanel()).refreshView();
        assertEquals(View.VISIBLE, event.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void withoutTheServerTheSheetAndThePopupSaySoAndAnEventWithoutBundlesStaysHidden() {
        open("789", "3");
        // Stopped after the chapter has loaded, so the panels exist but every later request fails.
        server.stop();
        find(R.id.unlock).performClick();
        Await.until(() -> reader.getString(R.string.no_net_toast).equals(ShadowToast.getTextOfLatestToast()));
        // The sheet still opens, but its title stays empty.
        assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        ShadowToast.reset();
        speedTip().performClick();
        Await.until(() -> reader.getString(R.string.no_net_toast).equals(ShadowToast.getTextOfLatestToast()));
        // The popup is never shown when its load fails.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RechargeDialog);

        FrameLayout parent = new FrameLayout(reader);
        AsyncViewStub stub = new AsyncViewStub(reader, com.tormelin.bookread.R.layout.layout_act_recharge_view);
        parent.addView(stub);
        ActRechargeData empty = new ActRechargeData();
        empty.group = new ActRechargeData.Group();
        empty.group.mixingArea = new ArrayList<>();
        // Binding data with an empty mixingArea leaves the stub unreplaced in its parent.
        new ActRechargeView2Holder(stub, null, true).bindData(empty);
        assertSame(stub, parent.getChildAt(0));
    }

    @Test
    public void thePopupsCloseIsHeardOnceForTwoQuickClicksAndAnOfferWithOnePayWayHidesTheWays() {
        open("123", "2");
        // A one-element array, so the anonymous listener can increment the count.
        int[] closed = {0};
        RechargeDialog popup = new RechargeDialog(reader, "book", new RechargeDialogListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onClose() {
                closed[0]++;
            }
        });
        Response_3721 offer = new Response_3721();
        offer.title = "Coins";
        offer.chargeItem = new com.tormelin.beandata.response.ChargeItem_3707();
        offer.chargeItem.price = "0.99";
        offer.chargeItem.giftText = "+10 coins";
        // An empty pay-way list hides the pay_way list.
        offer.payInfoList = new ArrayList<>();
        popup.bindData(RechargeInfo.of(offer, "book"));
        popup.show();
        View root = popup.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.pay_way).getVisibility());
        assertEquals("+10 coins", text(root, R.id.gift_text));
        // Binding and showing the popup does not start a purchase on its own.
        assertNull(shadowOf(reader).getNextStartedActivity());
        root.findViewById(R.id.close_im).performClick();
        root.findViewById(R.id.close_im).performClick();
        // Two quick clicks on close report onClose only once.
        assertEquals(1, closed[0]);
        assertFalse(popup.isShowing());
    }
}
