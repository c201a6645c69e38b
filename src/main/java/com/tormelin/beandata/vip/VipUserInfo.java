package com.tormelin.beandata.vip;

/**
 * The VIP screen's user; VipViewModel only hands it on.
 */
public class VipUserInfo {
}
