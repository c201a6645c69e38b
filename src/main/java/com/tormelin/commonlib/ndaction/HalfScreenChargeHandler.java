/*
 * A Handler that runs one task when it receives MSG_RECHARGED and ignores every other message.
 */
package com.tormelin.commonlib.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hears, on the main thread, that the half-screen recharge it was given to ended in a purchase
 * (MSG_RECHARGED) and runs its task then.
 */
public class HalfScreenChargeHandler extends Handler {
    public static final int MSG_RECHARGED = 9089;
    private final Runnable onRecharged;

    public HalfScreenChargeHandler(Runnable onRecharged) {
        // Bound to the main looper, so the task runs on the main thread whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.onRecharged = onRecharged;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RECHARGED) {
            onRecharged.run();
        }
    }
}
