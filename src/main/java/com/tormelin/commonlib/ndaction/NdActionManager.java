/*
 * Wraps a BaseActivity to run an action link. When the caller gave a callback, it posts a reply
 * message to it. get makes a fresh manager every time, and nothing is kept between calls.
 */
package com.tormelin.commonlib.ndaction;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.webview.NdActionCallback;
import com.tormelin.reader.webview.ProcessCommunicationService;

/**
 * Runs an action link that another process sent on a screen of the app, and answers the sender's
 * callback with the result (MSG_NDACTION_REPLY: the link and "result" true when it ran).
 */
public final class NdActionManager {
    private final BaseActivity activity;

    private NdActionManager(BaseActivity activity) {
        this.activity = activity;
    }

    public static NdActionManager get(BaseActivity activity) {
        return new NdActionManager(activity);
    }

    public void run(NdAction.ActionUrl action, NdActionCallback callback) {
        // A null action is never run and is reported as not run.
        boolean ran = action != null && activity.executeNdAction(action.toString());
        if (callback != null) {
            Message reply = callback.obtainMessage(ProcessCommunicationService.MSG_NDACTION_REPLY);
            Bundle data = new Bundle();
            // String.valueOf turns a null action into the text "null" instead of failing.
            data.putString(ProcessCommunicationService.NDACTION_KEY, String.valueOf(action));
            data.putBoolean("result", ran);
            reply.setData(data);
            callback.sendMessage(reply);
        }
    }
}
