/*
 * Binds a wrapper around a single async stub for the SVIP or VIP content; inflate makes it without
 * a parent, while bind takes a root that is already inflated.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Binding of layout_shop_coin_subscribe_vip_layout: an SVIP or VIP offer among the coin bundles.
 */
public final class LayoutShopCoinSubscribeVipLayoutBinding implements ViewBinding {
    private final View rootView;
    public final AsyncViewStub vipStub;

    private LayoutShopCoinSubscribeVipLayoutBinding(View rootView) {
        this.rootView = rootView;
        // Throws naming vip_stub's resource if the layout lacks it.
        vipStub = RequiredViews.find(rootView, R.id.vip_stub);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutShopCoinSubscribeVipLayoutBinding inflate(LayoutInflater inflater) {
        // The root is neither attached nor given layout params from a parent.
        return bind(inflater.inflate(R.layout.layout_shop_coin_subscribe_vip_layout, null, false));
    }

    public static LayoutShopCoinSubscribeVipLayoutBinding bind(View rootView) {
        // rootView must already contain vip_stub.
        return new LayoutShopCoinSubscribeVipLayoutBinding(rootView);
    }
}
