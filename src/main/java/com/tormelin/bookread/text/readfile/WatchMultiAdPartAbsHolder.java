/*
 * Base for reward-ad parts: it keeps the listener, leaves shouldShow to subclasses and runs the
 * watch flow. watchAd reads the bound data, tells the listener, shows the activity's wait dialog
 * and passes the ad link to AdRewardHelper with a Reward callback. Reward hides the wait once the
 * ad loads or fails. On reward it records the reward and fires the unlock-by-ad reader action.
 * Listener and AdListener add nothing to AdPartListener.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.ViewUtils;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdEvent;
import com.tormelin.advertise.LoadedAd;
import com.tormelin.advertise.RewardVideoAdvertiseAdapter;
import com.tormelin.advertise.app.AdRewardHelper;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastHelper;

/**
 * A pay panel's part for unlocking by reward ads. Watching (a click on a watchable part) plays
 * the reward ad its data names; the reward asks the reader to unlock the chapter.
 * setAdData and refreshTheme are other names of bindData and refreshView.
 */
public abstract class WatchMultiAdPartAbsHolder extends BaseContentView<AdmobAdDto20018> {
    /**
     * May be null; every use checks it first.
     */
    protected final AdPartListener listener;

    /**
     * Hears the part: a watch starting, a change of its content.
     */
    public interface AdPartListener extends PartListener {
        default void onWatchAdsClick() {
        }

        /**
         * Unless overridden, a refresh request is handled as a content change.
         */
        default void onRefreshRequired() {
            onContentChanged();
        }
    }

    public interface Listener extends AdPartListener {
    }

    public interface AdListener extends AdPartListener {
    }

    protected WatchMultiAdPartAbsHolder(ViewStub viewStub, AdPartListener listener) {
        super(viewStub);
        this.listener = listener;
    }

    public void setAutoVisibility(boolean autoVisibility) {
        // Writes the autoVisibility flag inherited from BaseContentView.
        this.autoVisibility = autoVisibility;
    }

    @Override
    protected abstract boolean shouldShow(AdmobAdDto20018 data);

    public void setAdData(AdmobAdDto20018 data) {
        bindData(data);
    }

    public void refreshTheme() {
        refreshView();
    }

    /**
     * Plays the reward ad; false when there is none to watch.
     */
    protected boolean watchAd(View view) {
        // The data is read at click time, so a part rebound since it was shown plays the newest
        // ad.
        AdmobAdDto20018 ad = getData();
        Activity activity = ViewUtils.getActivity(view);
        // This check runs before the listener and the wait dialog, so a part with empty or
        // non-watchable data triggers neither.
        if (ad == null || !ad.watchable) {
            return false;
        }
        if (listener != null) {
            listener.onWatchAdsClick();
        }
        // Only a BaseActivity can show the wait; any other host, or a view with no activity, plays
        // the ad without it.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWait();
        }
        // Returns whatever AdRewardHelper.watch returns.
        return AdRewardHelper.watch(activity, ad.ndactionLink, new Reward(activity));
    }

    /**
     * The reward-ad callbacks that matter here; the rest are RewardVideoAdvertiseAdapter's no-ops.
     */
    private static final class Reward extends RewardVideoAdvertiseAdapter {
        /**
         * Held so the callbacks hide the wait on the same activity that showed it.
         */
        private final Activity activity;

        Reward(Activity activity) {
            this.activity = activity;
        }

        private void hideWait() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideWait();
            }
        }

        @Override
        public void onAdReward(AdEvent adEvent) {
            super.onAdReward(adEvent);
            // The reward is recorded with the helper first, and only then is the chapter unlock by
            // ad requested.
            AdRewardHelper.onReward();
            ReaderActions.performAction(ReaderActions.UNLOCK_BY_AD);
        }

        @Override
        public void onAdLoad(LoadedAd ad) {
            super.onAdLoad(ad);
            // The wait lasts only until the ad has loaded, not until it finishes.
            hideWait();
        }

        @Override
        public void onAdError(AdError error) {
            // Unlike the other callbacks this one does not call super; it hides the wait and shows
            // the error text as a toast.
            hideWait();
            ToastHelper.show(error.errorMessage);
        }
    }
}
