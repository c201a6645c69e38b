/*
 * Binds the layout_chapter_pay_new_shop_d_0 layout, rooted at a ConstraintLayout, and exposes its
 * two required children, layout_coins and panel_sub_modules, as plain View fields. inflate builds
 * the tree and defers to bind, which finds both children or throws naming the first missing ID.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutChapterPayNewShopD0Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * layoutCoins is typed only as View, so callers cast it before using anything specific to its
   * actual class.
   */
  @NonNull
  public final View layoutCoins;

  @NonNull
  public final View panelSubModules;

  private LayoutChapterPayNewShopD0Binding(@NonNull ConstraintLayout rootView,
      @NonNull View layoutCoins, @NonNull View panelSubModules) {
    this.rootView = rootView;
    this.layoutCoins = layoutCoins;
    this.panelSubModules = panelSubModules;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayNewShopD0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayNewShopD0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; parent only supplies layout params
    // unless attachToParent adds the view, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_chapter_pay_new_shop_d_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayNewShopD0Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_coins;
      View layoutCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoins == null) {
        break missingId;
      }

      id = R.id.panel_sub_modules;
      View panelSubModules = ViewBindings.findChildViewById(rootView, id);
      if (panelSubModules == null) {
        break missingId;
      }

      return new LayoutChapterPayNewShopD0Binding((ConstraintLayout) rootView, layoutCoins,
          panelSubModules);
    }
    // Reached only by a break, with id naming the lookup that returned null; for example, a
    // missing panel_sub_modules yields that resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
