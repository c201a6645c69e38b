/*
 * A bound service that lets another process ask the main app process to do work, using a
 * Messenger. onCreate initializes the application, then wraps a MessageHandler in a Messenger
 * whose binder every client receives. Each message's what picks an action: open settings or run an
 * action link on the main activity, start the login screen, store or clear an activity hash, show
 * a welfare ad, record an ad click, trigger an order fix, or localize product prices. Results go
 * back through the sender's replyTo Messenger where the action produces one.
 */
package com.tormelin.reader.webview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.PayManager;
import com.tormelin.advertise.app.AdClickHelper;
import com.tormelin.advertise.app.AdHashHolder;
import com.tormelin.advertise.app.AdWelfare;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionManager;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.AdLoadData;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.TransparentAuthActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCommunicationService extends Service {

    public static final int MSG_SETTINGS = 1;
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_NDACTION = 3;
    public static final int MSG_NDACTION_REPLY = 4;
    public static final int MSG_LOGIN = 5;
    public static final int MSG_TYPE_6 = 6;
    public static final int MSG_ACT_HASH_SET = 7;
    public static final int MSG_ACT_HASH_CLEAR = 8;
    public static final int MSG_NDACTION_REPLY_2 = 9;
    public static final int MSG_TYPE_16 = 16;
    public static final int MSG_AD_SCENE = 17;
    public static final int MSG_AD_CLICK = 18;
    public static final int MSG_TYPE_19 = 19;
    public static final int MSG_ORDER_FIX = 20;
    public static final int MSG_PRICE_REPLY = 21;

    public static final String NDACTION_KEY = "ndaction";
    public static final String JS_CALLBACK_KEY = "js_callback";
    public static final String LOGIN_JSON_KEY = "login_json";
    public static final String JS_NAME_KEY = "js_name";
    public static final String JS_PARA_KEY = "js_para";
    public static final String ACT_HASH_KEY = "act_hash";
    public static final String DELAY_KEY = "delay";
    public static final String SCENE_ID_KEY = "scene_id";
    public static final String AD_ID_KEY = "ad_id";
    public static final String ITEMS_KEY = "items";
    
    /**
     * Static, so onBind returns the Messenger built by the most recent onCreate. onBind relies on
     * onCreate having already run, which the Service lifecycle ensures.
     */
    private static Messenger messenger;
    private MessageHandler messageHandler;

    public ProcessCommunicationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        // Application initialization runs before the handler is built, so the managers the handler
        // calls are set up before any message can arrive.
        ApplicationReader.initialize(true);
        super.onCreate();
        messageHandler = new MessageHandler(this.getApplication());
        messenger = new Messenger(messageHandler);
    }

    public static class MessageHandler extends Handler {
        private Context appContext;

        public MessageHandler(Context context) {
            // Only the application context is kept, so the static handler holds no reference to a
            // shorter-lived component.
            appContext = context.getApplicationContext();
        }

        //处理WebView中的商品价格转换处理
        private void handlePriceItems(Bundle data, Messenger reply) {
            // Expects ITEMS_KEY to hold a JSON array of objects such as
            // {"itemid":"a1","rate":0.5}. Each valid entry gains ratePrice and price strings, and
            // the whole array is sent back as MSG_PRICE_REPLY. Missing data, no replyTo, an empty
            // string or unparsable JSON all end here with no reply at all.
            if (data == null
                || reply == null
                || !data.containsKey(ITEMS_KEY)) {
                return;
            }

            String formatPrice = data.getString(ITEMS_KEY);
            if (TextUtils.isEmpty(formatPrice)) {
                return;
            }

            if (AdLoadData.getInstance().isDebug()) {
                LogUtil.debug("formatPrice:" + formatPrice);
            }

            JSONArray array;
            try {
                array = new JSONArray(formatPrice);
            } catch (JSONException e) {
                return;
            }

            // Entries with an empty itemid, or a rate of zero or less (a missing rate defaults to
            // -1), are left unchanged but still included in the reply. An exception on one entry
            // is swallowed so the remaining entries are still processed.
            int size = array.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject product = array.getJSONObject(i);
                    String productId = product.optString("itemid");
                    if (TextUtils.isEmpty(productId)) {
                        continue;
                    }

                    double rate = product.optDouble("rate", -1);
                    if (rate <= 0) {
                        continue;
                    }

                    //商品的原始定价
                    String originPrice = LocalPriceHelper.INSTANCE.getOriginString(productId, (float) rate);

                    //商品的本地化定价
                    String price = LocalPriceHelper.INSTANCE.getPriceString(productId);

                    //添加扩展字段
                    product.put("ratePrice", originPrice);
                    product.put("price", price);
                } catch (Throwable e) {
                }
            }

            try {
                // The reply carries the edited array as a string under the same ITEMS_KEY it
                // arrived with. A failed send is ignored.
                Message message = Message.obtain(null, MSG_PRICE_REPLY);
                Bundle bundle = new Bundle();
                bundle.putString(ITEMS_KEY, array.toString());
                message.setData(bundle);

                reply.send(message);
            } catch (Throwable e) {
            }
        }

        private void showAdWelfare(int sceneId) {
            if (AdLoadData.getInstance().isDebug()) {
                LogUtil.debug("加载广告:position :" + sceneId);
            }

            int position = sceneId;

            AdWelfare.show(position);
        }

        @Override
        public void handleMessage(Message msg) {
            // Most cases read their inputs from this bundle. MSG_NDACTION reads the same data
            // again through msg.getData.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_SETTINGS:
                    // Settings open only if a MainActivity is on the activity stack and is a
                    // FragmentActivity; otherwise the message has no effect.
                    Activity activity = ActivityStack.getInstance().findActivity(MainActivity.class);
                    if (activity instanceof FragmentActivity) {
                        SettingSchemeHelper.open((FragmentActivity) activity);
                    }
                    break;

                case MSG_NDACTION: {
                    activity = ActivityStack.getInstance().findActivity(MainActivity.class);
                    if (activity instanceof BaseActivity) {
                        Object object = msg.getData();
                        if (object instanceof Bundle) {
                            Bundle data = (Bundle) object;
                            String actionLink = data.getString(NDACTION_KEY);
                            NdAction.ActionUrl action = NdAction.ActionUrl.parse(actionLink);
                            // Example: if the bundle holds 42 under AdHashHolder.KEY, the parsed
                            // action gets that parameter as "42". A value of -1 means the key is
                            // absent, and nothing is added.
                            int executionId = data.getInt(AdHashHolder.KEY, -1);
                            if (action != null && executionId != -1) {
                                action.putParam(AdHashHolder.KEY, String.valueOf(executionId));
                            }

                            final Messenger reply = msg.replyTo;
                            // The callback relays three result types (MSG_NDACTION_REPLY,
                            // MSG_NDACTION_REPLY_2 and MSG_TYPE_16) back to the requesting process
                            // with the same what and the result data. Other types are dropped,
                            // nothing is sent when the request had no replyTo, and send failures
                            // are only logged.
                            NdActionManager.get((BaseActivity) activity).run(action, new NdActionCallback() {
                                @Override
                                public void handleMessage(Message message) {
                                    switch (message.what) {
                                        case ProcessCommunicationService.MSG_NDACTION_REPLY: {
                                            try {
                                                if (reply != null) {
                                                    // A new message is obtained and only the result's
                                                    // data bundle is copied into it before sending.
                                                    Message message1 = Message.obtain(null, MSG_NDACTION_REPLY);
                                                    message1.setData(message.getData());
                                                    reply.send(message1);
                                                }
                                            } catch (Throwable ex) {
                                                LogUtil.logThrowable(ex);
                                            }

                                            break;
                                        }

                                        case ProcessCommunicationService.MSG_NDACTION_REPLY_2: {
                                            try {
                                                if (reply != null) {
                                                    Message message1 = Message.obtain(null, MSG_NDACTION_REPLY_2);
                                                    message1.setData(message.getData());
                                                    reply.send(message1);
                                                }
                                            } catch (Throwable ex) {
                                                LogUtil.logThrowable(ex);
                                            }
                                            break;
                                        }
                                        case ProcessCommunicationService.MSG_TYPE_16: {
                                            try {
                                                if (reply != null) {
                                                    Message message1 = Message.obtain(null, MSG_TYPE_16);
                                                    message1.setData(message.getData());
                                                    reply.send(message1);
                                                }

                                            } catch (Throwable ex) {
                                                LogUtil.logThrowable(ex);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                case MSG_LOGIN: {
                    // An empty or missing login JSON ends the case before any activity is looked
                    // up.
                    String loginJson = bundle.getString(LOGIN_JSON_KEY);
                    if (TextUtils.isEmpty(loginJson)) {
                        break;
                    }

                    try {
                        final Messenger reply = msg.replyTo;

                        ComponentActivity host = (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);

                        Bundle data = new Bundle();
                        data.putString(TransparentAuthActivity.EXTRA_LOGIN_JSON, loginJson);
                        // The requester's replyTo Messenger travels as a Parcelable extra, so
                        // TransparentAuthActivity can answer the other process directly.
                        data.putParcelable(TransparentAuthActivity.EXTRA_REPLY, reply);

                        Intent intent = new Intent(host, TransparentAuthActivity.class);
                        intent.putExtras(data);
                        // Started for a result from the main activity. Any exception on this path
                        // is logged and the message dropped.
                        host.startActivityForResult(intent, 100012);
                    } catch (Exception ex) {
                        LogUtil.logThrowable(ex);
                    }
                    break;
                }
                case MSG_ACT_HASH_SET: {
                    if (bundle == null || !bundle.containsKey(ACT_HASH_KEY)) {
                        break;
                    }
                    // Set only when the key is present; otherwise the earlier hash is kept.
                    AdHashHolder.actHash = bundle.getInt(ACT_HASH_KEY, 0);
                    break;
                }
                case MSG_ACT_HASH_CLEAR: {
                    // Cleared only when the given hash matches the stored one, so a clear from an
                    // older page cannot wipe a newer hash. Example: if actHash is 5, a clear with
                    // 3 leaves it at 5, and a clear with 5 resets it to 0.
                    if (bundle != null && bundle.containsKey(ACT_HASH_KEY)
                            && AdHashHolder.actHash == bundle.getInt(ACT_HASH_KEY, 0)) {
                        AdHashHolder.actHash = 0;
                    }
                    break;
                }
                case MSG_AD_SCENE: {
                    //加载福利广告
                    if (bundle == null) {
                        break;
                    }

                    // -1 is the default for a missing scene id, in which case no ad is shown.
                    int sceneId = bundle.getInt(SCENE_ID_KEY, -1);
                    if (sceneId == -1) {
                        break;
                    }

                    // showAdWelfare passes the scene id unchanged as the ad position and logs it
                    // in debug builds.
                    showAdWelfare(sceneId);
                    break;
                }
                case MSG_AD_CLICK: {
                    if (bundle == null) {
                        break;
                    }
                    String adId = bundle.getString(AD_ID_KEY);
                    if (!TextUtils.isEmpty(adId)) {
                        AdClickHelper.click(adId);
                    }
                    break;
                }
                case MSG_ORDER_FIX: {
                    // Triggers the order fix with a fixed argument; the message data is not read.
                    PayManager.orderFixService("5");
                    break;
                }
                case MSG_PRICE_REPLY: {
                    // Price requests arrive with what MSG_PRICE_REPLY and are answered with that
                    // same code.
                    handlePriceItems(bundle, msg.replyTo);
                    break;
                }
            }
        }

    }
}
