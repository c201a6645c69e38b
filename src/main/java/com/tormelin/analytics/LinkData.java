/*
 * A mutable holder filled by a provider; fields left unset stay null or zero, so a timestamp of 0
 * means none was set.
 */
package com.tormelin.analytics;

import android.os.Bundle;

/**
 * A link an analytics SDK hands the app: the SDK (an AdSdkType ordinal), the link itself and the
 * data that came with it (JSON), and what a referrer adds.
 */
public class LinkData {
    public int sdkType;
    public String link;
    public String data;
    public String referrer;
    public Bundle extras;
    public long timestamp;
}
