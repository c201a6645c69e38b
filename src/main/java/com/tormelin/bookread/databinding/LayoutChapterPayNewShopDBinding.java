/*
 * Wraps the view tree of the layout_chapter_pay_new_shop_d layout, rooted at a ConstraintLayout,
 * and exposes eleven typed children: list views, a pager, containers, a scroll view and an
 * AsyncViewStub. Both inflate methods build the tree and pass it to bind, which resolves every
 * child by ID before constructing the binding. A missing child aborts with a NullPointerException
 * naming its ID, so a built binding never holds a null field. The layout_coins and
 * panel_sub_modules IDs that the d_0 and d_1 bindings expose as plain View are typed here as
 * ConstraintLayout and FrameLayout, so this layout must keep those classes under those IDs.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.MaxHeightNestScrollView;

public final class LayoutChapterPayNewShopDBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AsyncViewStub avsLayoutActRechargeView;

  /**
   * Nothing here sets an adapter or layout manager on coinBundles, newTabs or
   * panelSubModulesVertical; callers must attach both before any item can appear.
   */
  @NonNull
  public final RecyclerView coinBundles;

  @NonNull
  public final ConstraintLayout layoutCoins;

  @NonNull
  public final ImageView moreCharge;

  @NonNull
  public final RecyclerView newTabs;

  @NonNull
  public final ConstraintLayout panelPay;

  @NonNull
  public final FrameLayout panelSubModules;

  /**
   * panelSubModulesPage likewise gets no adapter from this class and shows no pages until the
   * caller sets one.
   */
  @NonNull
  public final ViewPager2 panelSubModulesPage;

  @NonNull
  public final RecyclerView panelSubModulesVertical;

  @NonNull
  public final FrameLayout panelTabs;

  @NonNull
  public final MaxHeightNestScrollView scrollPay;

  private LayoutChapterPayNewShopDBinding(@NonNull ConstraintLayout rootView,
      @NonNull AsyncViewStub avsLayoutActRechargeView, @NonNull RecyclerView coinBundles,
      @NonNull ConstraintLayout layoutCoins, @NonNull ImageView moreCharge,
      @NonNull RecyclerView newTabs, @NonNull ConstraintLayout panelPay,
      @NonNull FrameLayout panelSubModules, @NonNull ViewPager2 panelSubModulesPage,
      @NonNull RecyclerView panelSubModulesVertical, @NonNull FrameLayout panelTabs,
      @NonNull MaxHeightNestScrollView scrollPay) {
    this.rootView = rootView;
    this.avsLayoutActRechargeView = avsLayoutActRechargeView;
    this.coinBundles = coinBundles;
    this.layoutCoins = layoutCoins;
    this.moreCharge = moreCharge;
    this.newTabs = newTabs;
    this.panelPay = panelPay;
    this.panelSubModules = panelSubModules;
    this.panelSubModulesPage = panelSubModulesPage;
    this.panelSubModulesVertical = panelSubModulesVertical;
    this.panelTabs = panelTabs;
    this.scrollPay = scrollPay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayNewShopDBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are dropped, so the caller provides layout
    // params when it later adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayNewShopDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent. attachToParent
    // true then adds it here, so a non-null parent is needed in that case.
    View root = inflater.inflate(R.layout.layout_chapter_pay_new_shop_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayNewShopDBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in alphabetical order of their ID names. The first null breaks out of
    // this block with id naming that view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.avs_layout_act_recharge_view;
      AsyncViewStub avsLayoutActRechargeView = ViewBindings.findChildViewById(rootView, id);
      if (avsLayoutActRechargeView == null) {
        break missingId;
      }

      id = R.id.coin_bundles;
      RecyclerView coinBundles = ViewBindings.findChildViewById(rootView, id);
      if (coinBundles == null) {
        break missingId;
      }

      id = R.id.layout_coins;
      ConstraintLayout layoutCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoins == null) {
        break missingId;
      }

      id = R.id.more_charge;
      ImageView moreCharge = ViewBindings.findChildViewById(rootView, id);
      if (moreCharge == null) {
        break missingId;
      }

      id = R.id.new_tabs;
      RecyclerView newTabs = ViewBindings.findChildViewById(rootView, id);
      if (newTabs == null) {
        break missingId;
      }

      id = R.id.panel_pay;
      ConstraintLayout panelPay = ViewBindings.findChildViewById(rootView, id);
      if (panelPay == null) {
        break missingId;
      }

      id = R.id.panel_sub_modules;
      FrameLayout panelSubModules = ViewBindings.findChildViewById(rootView, id);
      if (panelSubModules == null) {
        break missingId;
      }

      id = R.id.panel_sub_modules_page;
      ViewPager2 panelSubModulesPage = ViewBindings.findChildViewById(rootView, id);
      if (panelSubModulesPage == null) {
        break missingId;
      }

      id = R.id.panel_sub_modules_vertical;
      RecyclerView panelSubModulesVertical = ViewBindings.findChildViewById(rootView, id);
      if (panelSubModulesVertical == null) {
        break missingId;
      }

      id = R.id.panel_tabs;
      FrameLayout panelTabs = ViewBindings.findChildViewById(rootView, id);
      if (panelTabs == null) {
        break missingId;
      }

      id = R.id.scroll_pay;
      MaxHeightNestScrollView scrollPay = ViewBindings.findChildViewById(rootView, id);
      if (scrollPay == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root that is not a ConstraintLayout or
      // a subclass throws ClassCastException here.
      return new LayoutChapterPayNewShopDBinding((ConstraintLayout) rootView,
          avsLayoutActRechargeView, coinBundles, layoutCoins, moreCharge, newTabs, panelPay,
          panelSubModules, panelSubModulesPage, panelSubModulesVertical, panelTabs, scrollPay);
    }
    // For example, if scroll_pay alone is absent, the ten earlier lookups succeed, id stays
    // R.id.scroll_pay, and the message ends with that resource's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
