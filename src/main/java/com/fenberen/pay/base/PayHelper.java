/*
 * Asks the server to confirm a Google Play purchase through protocol 200185, blocking the calling
 * worker thread. It sends the purchase's customData, when present, and polls until the server
 * reports success or the attempts run out.
 */
package com.fenberen.pay.base;

import validation.AdUnitValidator;

import protocol.ProtocolParser;

import androidx.annotation.WorkerThread;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.Response200185;

import java.util.HashMap;

public class PayHelper {
    /**
     * 请求支付结果确认
     *
     * @param result gp支付结果
     * @return 服务器确认结果
     */

    @WorkerThread
    public static Response200185 requestPayConfirm(GoogleRechargeObservable.GoogleResult result) {
        // The default is five attempts, each preceded by a one-second pause.
        return requestPayConfirm(result, 5);
    }

    @WorkerThread
    public static Response200185 requestPayConfirm(GoogleRechargeObservable.GoogleResult result, int tryCount) {
        Response200185 result200185 = null;
        try {
            ProtocolParser protocolParser = new ProtocolParser();
            String urlString = protocolParser.buildUrl(200185);
            HashMap<String, Object> params = new HashMap<>();
            if (result != null) {
                if (!AdUnitValidator.isEmpty(result.customData)) {
                    params.put("customData", result.customData);
                }
            }

            // Each attempt sleeps first, so even an instant success takes at least one second. The
            // loop stops early only on StatusCode 10000 with isSuc true; otherwise it returns the
            // last parsed response, which may be unsuccessful, or null.
            for (int i = 0; i < tryCount; i++) {
                //延迟1s去请求接口
                Thread.sleep(1000);
                BaseData data = (BaseData) HttpHelper.Companion.getInstance().newRequest().responseClass(Response200185.class).params(params).useCache(false)
                        .url(urlString).requestCode(200185).executeSync();
                if (data != null) {
                    if (data.StatusCode == 10000) {
                        result200185 = (Response200185) data.get();
                        if (result200185 != null && result200185.isSuc) {
                            break;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            ErrorLogger.log(e);
            // Restores the interrupt flag for callers and stops polling, returning whatever the
            // last attempt produced.
            Thread.currentThread().interrupt();
        }
        return result200185;
    }
}
