// Stand-in for AppLovin MAX's error: code, message and the mediated network's message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    String getMediatedNetworkErrorMessage();
}
