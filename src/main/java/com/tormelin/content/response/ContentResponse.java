/*
 * Serializable holders for chapter catalogue data: a page size, and for each chapter its id, name,
 * price and lock flags. These are read through public fields or plain getters.
 */
package com.tormelin.content.response;

import java.io.Serializable;

/**
 * A book's chapter catalogue as the server sends it.
 */
public class ContentResponse implements Serializable {

    public static class Pagination implements Serializable {
        public int pageSize;
    }

    public static class PandaChapterInfoForBinary implements Serializable {
        public String id;
        public String name;
        /** The chapter's price in coins; "0" while it is free for a limited time. */
        public String coin;
        /** 1 marks a chapter that an ad can unlock. */
        public int iconType;
        public boolean free;
        public boolean lockType;

        /**
         * Returns the free field as it was set; the coin text is not consulted.
         */
        public boolean isFree() {
            return free;
        }

        public boolean isLockType() {
            return lockType;
        }
    }
}
