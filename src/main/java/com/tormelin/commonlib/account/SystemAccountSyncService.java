/*
 * Android service that exposes the binder of a single SyncAdapter, shared through a static field
 * by every instance of this service.
 */
package com.tormelin.commonlib.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class SystemAccountSyncService extends Service {

    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter == null
                ? null
                : syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock and the null check ensure that only the first onCreate in the process creates
        // the adapter; later instances reuse it.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(this, true);
            }
        }
    }
}
