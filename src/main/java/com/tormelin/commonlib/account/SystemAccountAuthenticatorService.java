/*
 * Android service that exposes an AccountAuthenticator's binder. The authenticator is built in
 * onCreate, and onBind returns null if it has not been built yet.
 */
package com.tormelin.commonlib.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class SystemAccountAuthenticatorService extends Service {

    private AccountAuthenticator authenticator;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator == null
                ? null
                : authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }
}
