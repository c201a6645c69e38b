/*
 * Serializable, so the whole object can go through Java serialization; its fields are plain public
 * values.
 */
package com.tormelin.beandata.user;

import java.io.Serializable;

/**
 * The signed-in user as the server describes it.
 */
public class UserInfoData implements Serializable {
    public String userId;
    public String account;
    public String nickName;
    public String userHeadImg;
    public boolean isVip;
}
