/*
 * Robolectric tests of the Play billing pay flow. ServerRule serves the pay requests, StoreBilling
 * holds the store's paid flag and purchases, and GooglePayActivity is driven until it finishes.
 * Results are read from OrderObservable and from the recharge results GoogleRechargeObservable
 * announces. Each test registers an observer on that shared singleton. reset removes it, clears
 * the paid flag, consumes leftover purchases and destroys every started screen, so no state
 * reaches the next test. The helpers wait with Await, because orders, payments and recharges
 * arrive asynchronously.
 */
package com.fenberen.pay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.commonlib.Await;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The server the pay requests reach; payConfirmAgainstTheServer stops it to test the case
     * where no answer comes.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every recharge result announced during the test, in arrival order.
     */
    private final List<GoogleRechargeObservable.GoogleResult> recharged = new ArrayList<>();
    /**
     * Casts each notification's argument, so the observable must announce only GoogleResult
     * values.
     */
    private final Observer observer = (o, arg) -> recharged.add((GoogleRechargeObservable.GoogleResult) arg);
    /**
     * Kept so reset can pause, stop and destroy every screen a test started.
     */
    private final List<ActivityController<GooglePayActivity>> screens = new ArrayList<>();

    @Before
    public void observe() {
        GoogleRechargeObservable.getInstance().addObserver(observer);
    }

    @After
    public void reset() {
        GoogleRechargeObservable.getInstance().deleteObserver(observer);
        // The paid flag is cleared and then leftover purchases are consumed, so the next test
        // starts unpaid with no open purchase.
        StoreBilling.setPaid(false);
        for (StoreBilling.Purchase purchase : StoreBilling.queryPurchases()) {
            StoreBilling.consume(purchase.token);
        }
        for (ActivityController<GooglePayActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private GooglePayActivity startPayScreen(String money, boolean withPayId) {
        // The Play billing channel from PayManager's config supplies the PayType and PayId put
        // into the intent.
        PayConfigs.Channel store = PayManager.getInstance().getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING, -1);
        Intent intent = new Intent(app, GooglePayActivity.class).putExtra("itemId", "coins100").putExtra("shopItemId", "0")
                .putExtra("money", money).putExtra("cd_pay_type", store.PayType);
        // Leaving out cd_pay_id is the case the second half of
        // badOrderEndsWithPayFailedAndTheResultExtras checks.
        if (withPayId) {
            intent.putExtra("cd_pay_id", store.PayId);
        }
        // setup takes the activity from create through resume, which starts the pay flow.
        screens.add(Robolectric.buildActivity(GooglePayActivity.class, intent).setup());
        GooglePayActivity activity = screens.get(screens.size() - 1).get();
        // The screen finishes itself at the end of every flow, success or failure, so this waits
        // for the outcome.
        Await.until(activity::isFinishing);
        return activity;
    }

    /**
     * The shared OrderObservable keeps only its latest order, so the wait matches callerHashCode
     * to skip earlier orders. It returns the order's Parameter, which later serves as the
     * purchase's custom data.
     */
    private String createOrder(int callerHashCode) {
        PayManager.getInstance().createOrder(12, 12, 5, "app|coins100", new PayParameterData("coins100", "", "0.99", "", ""), callerHashCode);
        Await.until(() -> OrderObservable.getInstance().getOrderData() != null
                && OrderObservable.getInstance().getOrderData().callerHashCode == callerHashCode);
        return OrderObservable.getInstance().getOrderData().Parameter;
    }

    /**
     * Pays for the order through a real GooglePayInstance, with orderId as the custom data, and
     * waits for onSuccess; onFail adds nothing to paid.
     */
    private void buyInTheStore(String orderId) {
        StoreBilling.setPaid(true);
        GooglePayInstance channel = new GooglePayInstance();
        channel.init(app);
        List<String> paid = new ArrayList<>();
        channel.googlePay(null, "coins100", null, null, null, orderId, new IPayCallback() {
            @Override
            public void onSuccess(String payId, String customData) {
                paid.add(customData);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        Await.until(() -> paid.size() == 1);
    }

    // job P1
    @Test
    public void payScreenCreatesTheOrderAndPaysIt() {
        // Set before the screen starts, so the store answers this purchase as paid.
        StoreBilling.setPaid(true);
        GooglePayActivity activity = startPayScreen("0.99", true);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // a failure ends with RESULT_CANCELED and the result extras
        assertNull(shadowOf(activity).getResultIntent());
        PayCreateOrderResult order = OrderObservable.getInstance().getOrderData();
        // The published order belongs to this screen, matched by its hashCode.
        assertEquals(activity.hashCode(), order.callerHashCode);
        assertEquals(1, recharged.size());
        // The recharge carries the order's Parameter as its customData, linking the store payment
        // to the server order.
        assertEquals(order.Parameter, recharged.get(0).customData);
        // A successful flow consumes its purchase and leaves none open.
        assertTrue(StoreBilling.queryPurchases().isEmpty());
    }

    // job P1
    @Test
    public void badOrderEndsWithPayFailedAndTheResultExtras() {
        // With money "abc" the order's clientResult is false and the screen ends with
        // RESULT_CANCELED.
        GooglePayActivity activity = startPayScreen("abc", true);
        assertFalse(OrderObservable.getInstance().getOrderData().clientResult);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("coins100", result.getStringExtra("itemId"));
        // shopItemId comes back empty although "0" was sent in.
        assertEquals("", result.getStringExtra("shopItemId"));
        assertEquals("abc", result.getStringExtra("money"));
        assertEquals("12", result.getStringExtra("pay_code"));
        // without cd_pay_id the screen fails before any order
        ShadowToast.reset();
        PayCreateOrderResult last = OrderObservable.getInstance().getOrderData();
        startPayScreen("0.99", false);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        // The same order object is still published, so the second screen created no order.
        assertSame(last, OrderObservable.getInstance().getOrderData());
    }

    // job P2
    @Test
    public void payConstantsFromResources() {
        // Zeroed first, so the equal values asserted below prove that init wrote them.
        PayConstants.APP_ID = 0;
        PayConstants.MERCHANDISE_ID = 0;
        PayConstants.init(app);
        Resources res = app.getResources();
        assertEquals(res.getInteger(R.integer.PAY_APP_ID), PayConstants.APP_ID);
        assertEquals(String.valueOf(res.getInteger(R.integer.client_proid)), PayConstants.VERSION);
        assertEquals(res.getInteger(R.integer.merchandise_id), PayConstants.MERCHANDISE_ID);
        // The common request url is base_pay_url followed by "?".
        assertEquals(app.getString(R.string.base_pay_url) + "?", PayConstants.getPayCommonRequestUrl());
        // an app resource base_pay_url_new overrides base_pay_url
        Resources overriding = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return name.equals("base_pay_url_new") ? R.string.server_url : super.getIdentifier(name, type, pkg);
            }
        };
        PayConstants.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return overriding;
            }
        });
        // PAY_BASE_URL takes the override's text, while APP_ID still comes from PAY_APP_ID.
        assertEquals(app.getString(R.string.server_url), PayConstants.PAY_BASE_URL);
        assertEquals(res.getInteger(R.integer.PAY_APP_ID), PayConstants.APP_ID);
    }

    // job P3
    @Test
    public void payConfirmAgainstTheServer() {
        GoogleRechargeObservable.GoogleResult purchase = new GoogleRechargeObservable.GoogleResult();
        // The order is created with caller hash 7, and its Parameter becomes the purchase's custom
        // data.
        purchase.customData = createOrder(7);
        // not paid in the store: not confirmed
        assertFalse(PayHelper.requestPayConfirm(purchase, 1).isSuc);
        buyInTheStore(purchase.customData);
        // After the store purchase, the one-argument overload confirms it.
        assertTrue(PayHelper.requestPayConfirm(purchase).isSuc);
        // no answer at all gives null
        server.stop();
        // With the server stopped, the call returns null instead of a failed result.
        assertNull(PayHelper.requestPayConfirm(purchase, 1));
    }

    // job P4
    @Test
    public void storeChannelAnswersUnpaid() {
        // The paid flag stays false from reset, so the store answers this purchase as unpaid.
        GooglePayActivity activity = startPayScreen("0.99", true);
        // The order itself succeeded; only the store payment failed, so no recharge is announced
        // and no purchase is left open.
        assertTrue(OrderObservable.getInstance().getOrderData().clientResult);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(recharged.isEmpty());
        assertTrue(StoreBilling.queryPurchases().isEmpty());
    }

    /**
     * A purchase paid in the store but never confirmed is picked up by orderFixService, confirmed,
     * announced and consumed.
     */
    @Test
    public void orderFixConfirmsAPaidPurchaseLeftOpen() {
        String orderId = createOrder(8);
        buyInTheStore(orderId);
        PayManager.orderFixService(PayConstants.ReportPosition.webPage);
        // The recharge is announced only now, after orderFixService; buyInTheStore alone did not
        // announce one.
        Await.until(() -> recharged.size() == 1);
        assertEquals(orderId, recharged.get(0).customData);
        assertTrue(StoreBilling.queryPurchases().isEmpty());
    }

    @Test
    public void payChannelsFromTheDefaultConfig() {
        PayManager manager = PayManager.getInstance();
        // The default config has a web channel with PayId 9 for -1, none for 12, and no Alipay
        // channel.
        assertEquals(9, manager.getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_WEB, -1).PayId);
        assertNull(manager.getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_WEB, 12));
        assertNull(manager.getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_ALIPAY, -1));
    }
}
