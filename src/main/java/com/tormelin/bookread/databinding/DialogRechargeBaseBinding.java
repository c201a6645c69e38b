/*
 * Hand-written view binding for the recharge popup. The constructor looks up every view once and
 * throws at the first missing one, so no field is null afterwards. inflate creates the layout and
 * binds it, while bind wraps a root that already exists. card, coin, vip and vipInstall are
 * AsyncViewStub fields, not the views they lead to.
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
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.RollingTextView;

/**
 * Binding of dialog_recharge_base: the recharge popup.
 */
public final class DialogRechargeBaseBinding implements ViewBinding {
    /**
     * Private, and reached through getRoot as ViewBinding requires.
     */
    private final View rootView;
    public final View mainRoot;
    public final TextView title;
    public final RecyclerView payWay;
    public final AsyncViewStub card;
    public final AsyncViewStub coin;
    public final AsyncViewStub vip;
    public final AsyncViewStub vipInstall;
    public final TextView preText;
    public final RollingTextView price;
    public final TextView origin;
    public final TextView subText;
    public final CustomCountDowView countDown;
    public final View closeIm;
    public final TextView rechargeTip;
    public final View panelPrice;
    public final TextView saleTv;

    /**
     * Private, so instances come only from bind or inflate.
     */
    private DialogRechargeBaseBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup throws NullPointerException naming the id's resource if the view is missing,
        // so a layout change fails here rather than at first use.
        mainRoot = RequiredViews.find(rootView, R.id.main_root);
        title = RequiredViews.find(rootView, R.id.title);
        payWay = RequiredViews.find(rootView, R.id.pay_way);
        card = RequiredViews.find(rootView, R.id.card);
        coin = RequiredViews.find(rootView, R.id.coin);
        vip = RequiredViews.find(rootView, R.id.vip);
        vipInstall = RequiredViews.find(rootView, R.id.vip_install);
        preText = RequiredViews.find(rootView, R.id.pre_text);
        price = RequiredViews.find(rootView, R.id.price);
        origin = RequiredViews.find(rootView, R.id.origin);
        subText = RequiredViews.find(rootView, R.id.sub_text);
        countDown = RequiredViews.find(rootView, R.id.count_down);
        closeIm = RequiredViews.find(rootView, R.id.close_im);
        rechargeTip = RequiredViews.find(rootView, R.id.recharge_tip);
        panelPrice = RequiredViews.find(rootView, R.id.panel_price);
        saleTv = RequiredViews.find(rootView, R.id.sale_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogRechargeBaseBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's own layout params from XML are
        // not applied; the caller adds the root where it belongs.
        return bind(inflater.inflate(R.layout.dialog_recharge_base, null, false));
    }

    public static DialogRechargeBaseBinding bind(View rootView) {
        // Does no inflation; rootView must already hold every required id.
        return new DialogRechargeBaseBinding(rootView);
    }
}
