/*
 * Requests the install referral from AnalyticsManager and filters the answers. Each LinkData
 * becomes a Result carrying its book id and action link, and only the first usable one is posted
 * to the main thread. If no provider sends a usable link, the callback never runs.
 */
package com.tormelin.reader.common;

import android.text.TextUtils;

import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.LinkData;
import com.tormelin.analytics.LinkListener;
import com.tormelin.frame.ThreadHelper;

/**
 * Asks every analytics provider for the install's attribution link and hands the first one that
 * names a book or an action link to the callback, once, on the main thread.
 */
public final class InstallLinkFetcher {
    private InstallLinkFetcher() {
    }

    public interface Callback {
        void onResult(Result result);
    }

    public static class Result {
        public String bookId;
        public String ndAction;
        public LinkData linkData;
        public int sdkType;
    }

    public static void fetch(final Callback callback) {
        AnalyticsManager.getInstance().requestInstallRefer(new LinkListener() {
            // Read and set only under the listener's own monitor, so two answers arriving together
            // cannot both get through.
            private boolean done;

            @Override
            public void onLinkData(LinkData linkData) {
                final Result result = new Result();
                result.linkData = linkData;
                result.sdkType = linkData.sdkType;
                result.bookId = DeepLink2.getLinkValue(linkData);
                result.ndAction = linkData.link;
                synchronized (this) {
                    // A link with neither a book id nor an action link is dropped without setting
                    // done, so a later provider can still answer.
                    if (done || (TextUtils.isEmpty(result.bookId) && TextUtils.isEmpty(result.ndAction))) {
                        return;
                    }
                    done = true;
                }
                ThreadHelper.runOnMainThread(() -> callback.onResult(result));
            }
        });
    }
}
