/*
 * Hand-written binding of the unlock part. It finds each view once, throwing if any is missing,
 * and nests a LayoutChapterPayMultiChapterAutoBinding for the included batch check. The two ad
 * panels are plain ViewStubs, which become views only when inflated, and panelVip is an
 * AsyncViewStub.
 */
package com.tormelin.bookread.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Binding of pay_view_unlock_part: the unlock button with its auto-buy check, the batch grid
 * with its own check, the SVIP card and the ad parts.
 */
public final class PayViewUnlockPartBinding implements ViewBinding {
    private final View rootView;
    public final LayoutChapterPayMultiChapterAutoBinding panelMulityCheckHint;
    public final RecyclerView batchGrid;
    public final ImageView imgCheckHint;
    public final TextView unlock;
    public final View panelCheckHint;
    public final TextView checkHint;
    /**
     * A ViewStub reference stays in the hierarchy only until it is inflated; after that, the
     * inflated view takes its place.
     */
    public final ViewStub panelWatchAdsUnEnableStub;
    public final ViewStub panelWatchAdsNew;
    public final AsyncViewStub panelVip;

    private PayViewUnlockPartBinding(View rootView) {
        this.rootView = rootView;
        // The included layout is found by its include id and bound in turn, so its own two views
        // must also exist or this throws.
        panelMulityCheckHint = LayoutChapterPayMultiChapterAutoBinding.bind(RequiredViews.find(rootView, R.id.panel_mulity_check_hint));
        batchGrid = RequiredViews.find(rootView, R.id.batch_grid);
        imgCheckHint = RequiredViews.find(rootView, R.id.img_check_hint);
        unlock = RequiredViews.find(rootView, R.id.unlock);
        panelCheckHint = RequiredViews.find(rootView, R.id.panel_check_hint);
        checkHint = RequiredViews.find(rootView, R.id.check_hint);
        panelWatchAdsUnEnableStub = RequiredViews.find(rootView, R.id.panel_watch_ads_un_enable_stub);
        panelWatchAdsNew = RequiredViews.find(rootView, R.id.panel_watch_ads_new);
        panelVip = RequiredViews.find(rootView, R.id.panel_vip);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static PayViewUnlockPartBinding bind(View rootView) {
        // rootView must hold every id, including the nested check's two.
        return new PayViewUnlockPartBinding(rootView);
    }
}
