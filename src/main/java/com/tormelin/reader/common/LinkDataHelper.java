/*
 * Turns a LinkData into one report title; a null link gives an empty string.
 */
package com.tormelin.reader.common;

import com.tormelin.analytics.LinkData;

/**
 * The title a link is reported under: its SDK, the link and its data.
 */
public final class LinkDataHelper {
    public static final LinkDataHelper INSTANCE = new LinkDataHelper();

    private LinkDataHelper() {
    }

    public String format(LinkData linkData, boolean install) {
        if (linkData == null) {
            return "";
        }
        // For an install link the result is "install ", the SDK name, the link and the data,
        // separated by spaces; a null link or null data prints as null.
        return (install ? "install " : "") + DeepLink2.sdkNameOf(linkData) + " " + linkData.link + " " + linkData.data;
    }
}
