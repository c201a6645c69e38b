/*
 * Performs the 1202 fetch started by DeepLink2.fetchDeepLink, sending the launch flags as query
 * parameters and the WebView user agent as a form body. The flags and start time it was built with
 * pass unchanged into ResultRunnable. As a result, DeepLink2.handleNdData sees the same launch
 * context and measures elapsed time from the original link start.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.webkit.WebSettings;

import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.utils.FileLog;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.FormData;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.reader.ApplicationReader;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import protocol.UrlBuilder;

/**
 * Runs the 1202 request synchronously on a ThreadHelper worker thread. It then hands the response to
 * DeepLink2 through ThreadHelper.runOnUi.
 */
class FetchTask implements Runnable {

    /**
     * Raw weak reference to the activity; it is cast to Activity for runOnUi and handed back to
     * DeepLink2 as is.
     */
    final WeakReference inActivity;
    final boolean isFirst ;
    final boolean isFromBackground;
    final long linkStartTime;

    FetchTask(final boolean isFirst, final boolean isFromBackground, final WeakReference inActivity, final long linkStartTime) {
        this.isFirst = isFirst;
        this.isFromBackground = isFromBackground;
        this.inActivity = inActivity;
        this.linkStartTime = linkStartTime;
    }

    @Override
    public void run() {
        String userAgent = "";
        try {
            // If the default user agent cannot be read, an empty one is sent.
            userAgent = WebSettings.getDefaultUserAgent(ApplicationReader.context);
        }catch(Exception exp) {
            FileLog.logThrowable(exp);
        }

        UrlBuilder nd = new UrlBuilder();

        nd.append("isFirst", isFirst ? 1 : 0);
        // launchType is 2 for a resume from background and 1 otherwise.
        nd.append("launchType", isFromBackground ? 2 : 1);

        byte[] postBuffer = null;
        try {
            // If encoding fails, the body stays null and the request is still sent.
            postBuffer = FormData.encode(new FormData.Field("ua", URLEncoder.encode(userAgent)));
        } catch (Exception e) {
            FileLog.logThrowable(e);
        }

        String strPath = nd.build(1202);
        // Blocks this worker thread until the response arrives.
        BaseData<Response_1202> result = HttpHelper.Companion.getInstance().newRequest().responseClass(Response_1202.class).requestCode(1202).url(strPath).post(true).body(postBuffer).executeSync();
        ThreadHelper.runOnUi(((Activity)inActivity.get()), new ResultRunnable(this, result));
    }

    class ResultRunnable implements  Runnable {
        final BaseData<Response_1202> ndData;
        final FetchTask fetchTask;

        ResultRunnable(FetchTask fetchTask, BaseData<Response_1202> ndData) {
            this.fetchTask = fetchTask;
            this.ndData = ndData;
        }

        @Override
        public void run() {
            // DeepLink2.handleNdData checks the weak reference again, so an activity gone by now
            // makes it return without acting.
            DeepLink2.dispatchNdData(ndData, fetchTask.inActivity, fetchTask.linkStartTime, fetchTask.isFromBackground, fetchTask.isFirst);
        }
    }
}
