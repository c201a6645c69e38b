/*
 * Wraps the view tree of the layout_chapter_pay_1 layout, whose root is a PayInfoView, and exposes
 * its eleven required children as final fields so callers skip repeated ID lookups. Both inflate
 * methods build the tree and pass it to bind. bind finds every child once and then constructs the
 * binding, and it can also be called directly on a tree inflated elsewhere. After construction the
 * binding holds no other state, and each field points at the same view object for the binding's
 * whole life.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.PayInfoView;

public final class LayoutChapterPay1Binding implements ViewBinding {
  @NonNull
  private final PayInfoView rootView;

  @NonNull
  public final TextView couponUnlock;

  /**
   * Seven fields are ViewStub placeholders. Inflating a stub replaces it in its parent, and this
   * field still refers to the detached stub, so callers must keep the view that the stub's inflate
   * returns.
   */
  @NonNull
  public final ViewStub fullBuy;

  /**
   * gap is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View gap;

  @NonNull
  public final TextView msgUnlock;

  @NonNull
  public final ViewStub panelCoinPackStub;

  @NonNull
  public final ViewStub panelPayStub;

  @NonNull
  public final ViewStub panelUnlockStub;

  @NonNull
  public final ViewStub panelVip;

  @NonNull
  public final ViewStub panelWatchAdsStub;

  @NonNull
  public final TextView unlockHint;

  @NonNull
  public final ViewStub watchAd;

  private LayoutChapterPay1Binding(@NonNull PayInfoView rootView, @NonNull TextView couponUnlock,
      @NonNull ViewStub fullBuy, @NonNull View gap, @NonNull TextView msgUnlock,
      @NonNull ViewStub panelCoinPackStub, @NonNull ViewStub panelPayStub,
      @NonNull ViewStub panelUnlockStub, @NonNull ViewStub panelVip,
      @NonNull ViewStub panelWatchAdsStub, @NonNull TextView unlockHint,
      @NonNull ViewStub watchAd) {
    this.rootView = rootView;
    this.couponUnlock = couponUnlock;
    this.fullBuy = fullBuy;
    this.gap = gap;
    this.msgUnlock = msgUnlock;
    this.panelCoinPackStub = panelCoinPackStub;
    this.panelPayStub = panelPayStub;
    this.panelUnlockStub = panelUnlockStub;
    this.panelVip = panelVip;
    this.panelWatchAdsStub = panelWatchAdsStub;
    this.unlockHint = unlockHint;
    this.watchAd = watchAd;
  }

  @Override
  @NonNull
  public PayInfoView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPay1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater drops the root element's layout_ attributes, so whoever
    // adds the returned root must supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPay1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards lets the parent supply layout params while the
    // inflater still returns the layout root, not the parent; attachToParent true therefore needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_chapter_pay_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPay1Binding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order inside this labeled block. The first null result breaks out
    // with id still holding the ID that failed, and no later lookup runs.
    missingId: {
      id = R.id.coupon_unlock;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      TextView couponUnlock = ViewBindings.findChildViewById(rootView, id);
      if (couponUnlock == null) {
        break missingId;
      }

      id = R.id.full_buy;
      ViewStub fullBuy = ViewBindings.findChildViewById(rootView, id);
      if (fullBuy == null) {
        break missingId;
      }

      id = R.id.gap;
      View gap = ViewBindings.findChildViewById(rootView, id);
      if (gap == null) {
        break missingId;
      }

      id = R.id.msg_unlock;
      TextView msgUnlock = ViewBindings.findChildViewById(rootView, id);
      if (msgUnlock == null) {
        break missingId;
      }

      id = R.id.panel_coin_pack_stub;
      ViewStub panelCoinPackStub = ViewBindings.findChildViewById(rootView, id);
      if (panelCoinPackStub == null) {
        break missingId;
      }

      id = R.id.panel_pay_stub;
      ViewStub panelPayStub = ViewBindings.findChildViewById(rootView, id);
      if (panelPayStub == null) {
        break missingId;
      }

      id = R.id.panel_unlock_stub;
      ViewStub panelUnlockStub = ViewBindings.findChildViewById(rootView, id);
      if (panelUnlockStub == null) {
        break missingId;
      }

      id = R.id.panel_vip;
      ViewStub panelVip = ViewBindings.findChildViewById(rootView, id);
      if (panelVip == null) {
        break missingId;
      }

      id = R.id.panel_watch_ads_stub;
      ViewStub panelWatchAdsStub = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAdsStub == null) {
        break missingId;
      }

      id = R.id.unlock_hint;
      TextView unlockHint = ViewBindings.findChildViewById(rootView, id);
      if (unlockHint == null) {
        break missingId;
      }

      id = R.id.watch_ad;
      ViewStub watchAd = ViewBindings.findChildViewById(rootView, id);
      if (watchAd == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root that is not a PayInfoView throws
      // ClassCastException here.
      return new LayoutChapterPay1Binding((PayInfoView) rootView, couponUnlock, fullBuy, gap,
          msgUnlock, panelCoinPackStub, panelPayStub, panelUnlockStub, panelVip, panelWatchAdsStub,
          unlockHint, watchAd);
    }
    // For example, if msg_unlock is absent, id still equals R.id.msg_unlock, getResourceName turns
    // it into its package:type/entry name, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
