/*
 * Asks each provider authority in PROVIDERS, in array order, for a row under a content URI that
 * ends in the app id. The first cursor holding a row becomes a MetaInstallReferrerDetail. A null
 * cursor, an empty cursor or a RuntimeException, which is logged, moves on to the next provider.
 * The class keeps no state, so the one INSTANCE serves all callers.
 */
package com.tormelin.facebooksdk;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.tormelin.changdulib.ErrorLogger;

/**
 * Reads Meta's install referrer: each Meta app that may have sent the install (Facebook, Instagram,
 * Facebook Lite) answers a query for the Facebook app id on its InstallReferrerProvider. Blocking:
 * call it off the main thread.
 */
public final class MetaInstallReferrerFetcher {
    public static final MetaInstallReferrerFetcher INSTANCE = new MetaInstallReferrerFetcher();
    private static final String[] PROVIDERS = {
            "com.facebook.katana.provider.InstallReferrerProvider",
            "com.instagram.contentprovider.InstallReferrerProvider",
            "com.facebook.lite.provider.InstallReferrerProvider"};

    private MetaInstallReferrerFetcher() {
    }

    /**
     * The first referrer found, or null (no app or id, no Meta app, no row).
     */
    public MetaInstallReferrerDetail fetch(Application app, String appId) {
        if (app == null || appId == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + provider + "/" + appId),
                    new String[]{"install_referrer", "is_ct", "actual_timestamp"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // is_ct counts as true only when the column holds 1. A missing column makes
                    // getColumnIndexOrThrow throw, which the catch logs before trying the next
                    // provider.
                    return new MetaInstallReferrerDetail(cursor.getString(cursor.getColumnIndexOrThrow("install_referrer")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("is_ct")) == 1,
                            cursor.getLong(cursor.getColumnIndexOrThrow("actual_timestamp")));
                }
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        // Reached only when no provider gave a row.
        return null;
    }
}
