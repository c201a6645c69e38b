/*
 * A Handler on the main looper: subclasses' handleMessage runs on the main thread, whichever
 * thread created the callback.
 */
package com.tormelin.reader.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * Takes the replies of an action link that NdActionManager runs, on the main thread.
 */
public abstract class NdActionCallback extends Handler {
    public NdActionCallback() {
        super(Looper.getMainLooper());
    }
}
