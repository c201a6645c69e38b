/*
 * Hand-written binding of the event view. The constructor finds its title, countdown, list and
 * mask once, throwing if any is missing; inflate and bind are the two ways to get one.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CustomCountDowView;

/**
 * Binding of layout_act_recharge_view: a limited-time recharge event with its coin bundles.
 */
public final class LayoutActRechargeViewBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final CustomCountDowView countDownView;
    public final RecyclerView recyclerView;
    public final View viewMask;

    private LayoutActRechargeViewBinding(View rootView) {
        this.rootView = rootView;
        // The order of lookups doesn't matter: the first missing id throws, and no binding is
        // made.
        tvTitle = RequiredViews.find(rootView, R.id.tv_title);
        countDownView = RequiredViews.find(rootView, R.id.count_down_view);
        recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
        viewMask = RequiredViews.find(rootView, R.id.view_mask);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutActRechargeViewBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the caller places the returned root.
        return bind(inflater.inflate(R.layout.layout_act_recharge_view, null, false));
    }

    public static LayoutActRechargeViewBinding bind(View rootView) {
        // Expects a root that already holds all four ids.
        return new LayoutActRechargeViewBinding(rootView);
    }
}
