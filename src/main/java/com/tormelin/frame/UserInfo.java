/*
 * getUserId always returns the same empty id, so every caller sees one id for every session.
 */
package com.tormelin.frame;

/**
 * The signed-in user. Sign-in can't be had (TransparentAuthActivity answers every login as not
 * signed in), so there is no user id: "".
 */
public final class UserInfo {
    private UserInfo() {
    }

    public static String getUserId() {
        return "";
    }
}
