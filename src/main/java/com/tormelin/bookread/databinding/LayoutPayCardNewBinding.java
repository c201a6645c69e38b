/*
 * Hand-written binding of a card offer. The constructor looks up all twenty views once and throws
 * if any is missing, so every field is set by the time bind returns. There is only bind, so the
 * layout must already be inflated. topGroup and avgPriceStub are held as AsyncViewStub, so their
 * content is not reached through this binding.
 */
package com.tormelin.bookread.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.RollingTextView;
import com.tormelin.widgets.SimpleTextView;

/**
 * Binding of layout_pay_card_new: a card offer with its price, what it gives at once (coins,
 * gift books, free reading), its badge, gift strip and per-day price.
 */
public final class LayoutPayCardNewBinding implements ViewBinding {
    private final View rootView;
    public final RollingTextView action;
    public final TextView origin;
    public final TextView suffix;
    public final AsyncViewStub topGroup;
    public final AsyncViewStub avgPriceStub;
    public final View mask;
    public final View ivTip;
    public final View bgView;
    /**
     * Three benefit slots share one pattern: once money, once gift and free card each have an icon
     * and a text, and the gift and free slots add a group view and a divider.
     */
    public final View iconOnceMoney;
    public final View iconOnceGift;
    public final View iconFreeCard;
    public final View stateDefault;
    public final TextView subTitle;
    public final ImageView dividerFree;
    public final ImageView dividerGift;
    public final SimpleTextView txtOnceMoney;
    public final SimpleTextView txtOnceGift;
    public final SimpleTextView txtFreeCard;
    public final View groupOnceGift;
    public final View groupFreeCard;

    /**
     * Private, so every instance comes through bind.
     */
    private LayoutPayCardNewBinding(View rootView) {
        this.rootView = rootView;
        // Any of these lookups throws NullPointerException naming the missing id, before any field
        // can be read.
        action = RequiredViews.find(rootView, R.id.action);
        origin = RequiredViews.find(rootView, R.id.origin);
        suffix = RequiredViews.find(rootView, R.id.suffix);
        topGroup = RequiredViews.find(rootView, R.id.top_group);
        avgPriceStub = RequiredViews.find(rootView, R.id.avg_price_stub);
        mask = RequiredViews.find(rootView, R.id.mask);
        ivTip = RequiredViews.find(rootView, R.id.iv_tip);
        bgView = RequiredViews.find(rootView, R.id.bg_view);
        iconOnceMoney = RequiredViews.find(rootView, R.id.icon_once_money);
        iconOnceGift = RequiredViews.find(rootView, R.id.icon_once_gift);
        iconFreeCard = RequiredViews.find(rootView, R.id.icon_free_card);
        stateDefault = RequiredViews.find(rootView, R.id.state_default);
        subTitle = RequiredViews.find(rootView, R.id.sub_title);
        dividerFree = RequiredViews.find(rootView, R.id.divider_free);
        dividerGift = RequiredViews.find(rootView, R.id.divider_gift);
        txtOnceMoney = RequiredViews.find(rootView, R.id.txt_once_money);
        txtOnceGift = RequiredViews.find(rootView, R.id.txt_once_gift);
        txtFreeCard = RequiredViews.find(rootView, R.id.txt_free_card);
        groupOnceGift = RequiredViews.find(rootView, R.id.group_once_gift);
        groupFreeCard = RequiredViews.find(rootView, R.id.group_free_card);
    }

    /**
     * Returns the same root that was passed to bind.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutPayCardNewBinding bind(View rootView) {
        // rootView must be the card's own root and hold all twenty ids.
        return new LayoutPayCardNewBinding(rootView);
    }
}
