/*
 * A Serializable container. Its one nested class pairs a chapter id with the bInvalid flag.
 */
package com.tormelin.content.response;

import java.io.Serializable;

/**
 * The chapters a user holds.
 */
public class GetBuyChaptersInfoResponse implements Serializable {

    /**
     * A chapter unlocked through an ad: bInvalid true while it is only unlocked for a while,
     * false once it is the user's.
     */
    public static class BuyChapterFromAd implements Serializable {
        public String chapterId;
        public boolean bInvalid;
    }
}
