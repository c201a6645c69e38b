/*
 * Page paragraph that reserves room for an ad view, as wide as the panel and at least 250dp tall.
 * AdInfo carries the ad requests, the remove-ads offer and the position id. The copy constructor
 * keeps the same AdInfo.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.content.response.DelAdInfo;

import java.util.List;

/**
 * An ad in the page: the place the ad's view goes, with the ad units to request for it.
 */
public class AdvertiseParagraph extends RefreshableParagraph<View> {
    public final AdInfo adInfo;

    public AdvertiseParagraph(Context context, StringBuffer source, AdInfo adInfo, TextPanelConfig config) {
        super(context, source, config.getWidth());
        this.adInfo = adInfo;
        // 250dp converted to pixels; at density 3 that is 750px.
        minHeight = DensityUtils.dp2px(250);
    }

    public AdvertiseParagraph(AdvertiseParagraph other) {
        super(other);
        // The copy shares the same AdInfo object, since only the reference is assigned.
        adInfo = other.adInfo;
    }

    /**
     * Public fields with no defaults: adList, delAd and positionId stay null until the builder of
     * the paragraph sets them.
     */
    public static class AdInfo {
        public List<AdvertiseHelper.AdRequest> adList;
        public DelAdInfo delAd;
        public String positionId;
    }

    /**
     * The ad payload under the name the chapter source gives it.
     */
    public static class AdvertiseInfo extends AdInfo {
    }
}
