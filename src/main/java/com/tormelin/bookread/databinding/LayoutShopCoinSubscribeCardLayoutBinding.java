/*
 * Binds a wrapper whose only child of interest is an async stub for the card's content; inflate
 * creates the wrapper detached, while bind wraps an existing root.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Binding of layout_shop_coin_subscribe_card_layout: a card offer among the coin bundles.
 */
public final class LayoutShopCoinSubscribeCardLayoutBinding implements ViewBinding {
    private final View rootView;
    public final AsyncViewStub cardInfoStub;

    private LayoutShopCoinSubscribeCardLayoutBinding(View rootView) {
        this.rootView = rootView;
        // Throws with the resource name if card_info_stub is missing.
        cardInfoStub = RequiredViews.find(rootView, R.id.card_info_stub);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutShopCoinSubscribeCardLayoutBinding inflate(LayoutInflater inflater) {
        // No parent: the caller sizes and attaches the root.
        return bind(inflater.inflate(R.layout.layout_shop_coin_subscribe_card_layout, null, false));
    }

    public static LayoutShopCoinSubscribeCardLayoutBinding bind(View rootView) {
        // No inflation here; the view must already contain the stub.
        return new LayoutShopCoinSubscribeCardLayoutBinding(rootView);
    }
}
