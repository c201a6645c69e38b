/*
 * Joins relative paths onto the server address and URL-encodes text.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import protocol.ProtocolParser;

/**
 * Makes the server's relative paths whole, on the server address (ProtocolParser.getServerUrl).
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getFullUrl(String url) {
        // An empty text, or one that already has a scheme, is returned unchanged.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        String base = ProtocolParser.getServerUrl();
        // Exactly one slash joins the two parts. E.g. "x/" with "/a" gives "x/a", and "x" with "a"
        // gives "x/a".
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    /**
     * The text URL-encoded in UTF-8, so that it can stand in a query or a file name.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
