/*
 * Accumulates query parameters on an Android Uri.Builder and renders the result as a string.
 */
package com.tormelin.bookread.text.readfile;

import android.net.Uri;

/**
 * Builds URLs.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * A URL with query parameters added to it.
     */
    public static class UrlParams {
        private Uri.Builder builder = new Uri.Builder();

        public void setUrl(String url) {
            // Replaces the builder, so any parameters put before setUrl are lost; call setUrl
            // first.
            builder = Uri.parse(url).buildUpon();
        }

        public void put(String key, Object value) {
            // String.valueOf turns a null value into the text "null", and the builder encodes both
            // key and value.
            builder.appendQueryParameter(key, String.valueOf(value));
        }

        public String build() {
            return builder.build().toString();
        }
    }
}
