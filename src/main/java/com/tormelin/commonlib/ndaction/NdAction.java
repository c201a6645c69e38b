/*
 * Parses action links of the ndaction scheme into a Uri, so that their name and query parameters
 * can be read, extended and written back. After the colon the link gets "//", so that Uri treats
 * the name as the host. toString drops those two slashes again.
 */
package com.tormelin.commonlib.ndaction;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's action links, of the form ndaction:name?key=value&amp;...
 */
public final class NdAction {
    public static final String SCHEME = "ndaction";

    private NdAction() {
    }

    /**
     * One parsed action link: its name and parameters.
     */
    public static final class ActionUrl {
        private Uri uri;

        private ActionUrl(Uri uri) {
            this.uri = uri;
        }

        /**
         * Null for an empty text or a link of another scheme.
         */
        public static ActionUrl parse(String link) {
            if (TextUtils.isEmpty(link)) {
                return null;
            }
            int colon = link.indexOf(':');
            // The scheme must be a non-empty prefix before the first colon, in any letter case.
            // E.g. "NDACTION:x" passes and ":x" does not.
            if (colon <= 0 || !SCHEME.equalsIgnoreCase(link.substring(0, colon))) {
                return null;
            }
            return new ActionUrl(Uri.parse(SCHEME + "://" + link.substring(colon + 1)));
        }

        public String getName() {
            return uri.getHost();
        }

        public String getParameter(String key) {
            return uri.getQueryParameter(key);
        }

        /**
         * Every parameter of the link, in its order.
         */
        public Map<String, String> getParameters() {
            Map<String, String> params = new LinkedHashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
            return params;
        }

        public void putParam(String key, String value) {
            // Appends rather than replaces, so a key that is already present ends up twice, and
            // getParameter still returns the earlier value.
            uri = uri.buildUpon().appendQueryParameter(key, value).build();
        }

        /**
         * The link again, in the ndaction:name?key=value form.
         */
        @Override
        public String toString() {
            return SCHEME + ":" + uri.getEncodedSchemeSpecificPart().substring(2);
        }
    }
}
