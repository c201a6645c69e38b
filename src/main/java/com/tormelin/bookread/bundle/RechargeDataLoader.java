/*
 * Builds the request parameters and sends one uncached request. Both its pulled and error paths
 * lead to the single Callback, always as a response (or null) with an int code.
 */
package com.tormelin.bookread.bundle;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.Response_3721;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;

import request.RequestCodes;
import request.RequestParams;

/**
 * Loads the recharge popup's offer for a position (and the event key of an offer that ended) from
 * the server (action 3721); the answer (null with the error code when none came) goes to the
 * callback on the main thread.
 */
public final class RechargeDataLoader {
    private RechargeDataLoader() {
    }

    public interface Callback {
        void onResult(Response_3721 response, int code);
    }

    public static void load(String key, String positionSrc, final Callback callback) {
        RequestParams params = new RequestParams();
        params.put("position", positionSrc);
        // A null key is left out of the request rather than sent empty.
        if (key != null) {
            params.put("key", key);
        }
        // The cache is off, so each load asks the server afresh; the same request code builds the
        // URL and tags the request.
        HttpHelper.Companion.getInstance().newRequest().responseClass(Response_3721.class).useCache(false)
                .url(params.build(RequestCodes.RECHARGE_OFFER)).requestCode(RequestCodes.RECHARGE_OFFER)
                .callback(new ResponseCallback<BaseData<Response_3721>>() {
                    @Override
                    public void onPulled(BaseData<Response_3721> data) {
                        // Only StatusCode 10000 hands the data on; any other code gives null along
                        // with that code, so callers test the response for null.
                        callback.onResult(data.StatusCode == 10000 ? data.get() : null, data.StatusCode);
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        // A failure gives a null response and the error code, the same shape as a
                        // pulled answer without data.
                        callback.onResult(null, code);
                    }
                }).request();
    }
}
