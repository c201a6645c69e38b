// Stand-in for AppLovin MAX's revenue callback, called once an ad is shown.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
