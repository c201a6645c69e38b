/*
 * Plain holder of the reward-ad unlock state; the class derives nothing, so watchable is read as
 * given, not from the two counters.
 */
package com.tormelin.beandata.response;

/**
 * Unlocking by reward ads: watched currentWatchNum of maxWatchNum; not watchable when no ad is
 * left. ndactionLink is the action that requests the ad (ndaction:requestadvertise?advertise=unit).
 */
public class AdmobAdDto20018 {
    public String titleFirstLine;
    public boolean watchable;
    public int maxWatchNum;
    public int currentWatchNum;
    public int showType;
    public String ndactionLink;
}
