package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.reader.R;

/**
 * Makes the server's relative paths whole, on the server address of the setting server_url.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        String base = AppContext.context.getString(R.string.server_url);
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }
}
