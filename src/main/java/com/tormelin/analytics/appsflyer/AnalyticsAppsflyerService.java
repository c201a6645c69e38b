/*
 * Declares a BaseService contract to register a deep-link LinkListener, start and stop with a
 * Context, and simulate an activity switch.
 */
package com.tormelin.analytics.appsflyer;

import android.content.Context;

import com.tormelin.BaseService;
import com.tormelin.analytics.LinkListener;

public interface AnalyticsAppsflyerService extends BaseService {

    void setDeepLinkListener(LinkListener callBack);

    void start(Context context);

    void stop(Context context);

    void simulateActivitySwitch(Context context);
}
