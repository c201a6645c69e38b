// Stand-in for AppLovin MAX's loaded ad: its estimated revenue, network and format.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();
}
