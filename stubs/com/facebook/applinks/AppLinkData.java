package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for Facebook's app links (the served facebook-applinks is 16.0.0, not the 17.0.0 of
 * facebook-core, and it asks the Graph API for the link): a deferred app link of the install.
 * Facebook's service that keeps them can't be reached, so the fetch answers that there is none
 * (null), on a background thread as the SDK does.
 */
public class AppLinkData {
    private Uri targetUri;
    private String ref;
    private Bundle argumentBundle;

    private AppLinkData() {
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Thread(() -> handler.onDeferredAppLinkDataFetched(null), "AppLinkData").start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getRef() {
        return ref;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
