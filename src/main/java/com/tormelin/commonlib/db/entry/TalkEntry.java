/*
 * A plain data holder with public fields and no behaviour of its own.
 */
package com.tormelin.commonlib.db.entry;

/**
 * One side of a chat: the user's id, name, head image and whether the user is VIP (1) or not (0).
 */
public class TalkEntry {
    public String uid;
    public String nickName;
    public String headUrl;
    public int isVip;
}
