/*
 * A sync adapter whose sync work is empty, registered for the sync authority.
 */
package com.tormelin.commonlib.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * The hourly sync of the mirrored account. The sync only keeps the app's process alive now and
 * then; there is no data to move.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Does nothing and records no errors in syncResult, so each sync returns as soon as it starts.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    }
}
