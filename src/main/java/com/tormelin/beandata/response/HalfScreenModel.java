/*
 * Plain holder of one half-screen option; only a reward-ad option fills data, so other styles may
 * leave it null.
 */
package com.tormelin.beandata.response;

import com.tormelin.bookread.text.readfile.HalfScreenAction;

/**
 * One pay option of the half-screen pay list; style picks its view (1 whole book, 2 batch grid,
 * 3 coupon, 4 reward ad, 5 preview unlock, 6 batch of all, 7 unlock the next). title names it and
 * action is what choosing it asks the reader; a reward-ad option has its ad in data.
 */
public class HalfScreenModel {
    public int style;
    public String title;
    public HalfScreenAction action;
    public Data data;

    /**
     * Puts the ad one level down, under data.admobAd.
     */
    public static class Data {
        public AdmobAdDto20018 admobAd;
    }
}
