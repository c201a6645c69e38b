/*
 * Single-method callback; PagebitmapAttachView passes the charge response to it unchanged.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.netprotocol.Response_200186;

/**
 * Told of the answer to a buy-now charge made from the page.
 */
public interface ChargeBuyNowCallback {
    void onChargeFinished(Response_200186 response);
}
