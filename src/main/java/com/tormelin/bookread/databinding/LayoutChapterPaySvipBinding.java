/*
 * Wraps the inflated layout_chapter_pay_svip view tree so callers reach its seventeen named
 * children through typed final fields instead of repeated lookups. Callers can inflate the layout
 * through either inflate overload, both of which end in bind, or they can pass an already inflated
 * root straight to bind. bind resolves the children by id in a fixed order and stops at the first
 * one that is absent. It builds the object only after every lookup succeeds, so a constructed
 * binding never holds a null field. The root must be a ConstraintLayout, because bind casts it to
 * that type and getRoot returns it as one.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.RollingTextView;
import com.tormelin.widgets.SimpleTextView;
import com.tormelin.widgets.SpaceView;

public final class LayoutChapterPaySvipBinding implements ViewBinding {
  /**
   * Kept private; outside code reaches it only through getRoot, which returns it already typed as
   * a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RollingTextView action;

  @NonNull
  public final AsyncViewStub avgPriceStub;

  @NonNull
  public final SpaceView bg;

  @NonNull
  public final TextView chargeTip;

  @NonNull
  public final TextView chargeTip2;

  @NonNull
  public final ImageView chargeTip2Arrow;

  @NonNull
  public final ImageView hint;

  @NonNull
  public final ImageView iconSvip;

  @NonNull
  public final SpaceView mask;

  @NonNull
  public final TextView origin;

  @NonNull
  public final SpaceView stateDefault;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView subTitle2;

  @NonNull
  public final ImageView subTitle2Arrow;

  @NonNull
  public final TextView suffix;

  @NonNull
  public final SimpleTextView title;

  @NonNull
  public final AsyncViewStub topGroup;

  /**
   * Private, so that only bind can create an instance, and bind calls it only after it has checked
   * every argument for null.
   */
  private LayoutChapterPaySvipBinding(@NonNull ConstraintLayout rootView, @NonNull RollingTextView action,
      @NonNull AsyncViewStub avgPriceStub, @NonNull SpaceView bg, @NonNull TextView chargeTip,
      @NonNull TextView chargeTip2, @NonNull ImageView chargeTip2Arrow, @NonNull ImageView hint,
      @NonNull ImageView iconSvip, @NonNull SpaceView mask, @NonNull TextView origin,
      @NonNull SpaceView stateDefault, @NonNull TextView subTitle, @NonNull TextView subTitle2,
      @NonNull ImageView subTitle2Arrow, @NonNull TextView suffix, @NonNull SimpleTextView title,
      @NonNull AsyncViewStub topGroup) {
    this.rootView = rootView;
    this.action = action;
    this.avgPriceStub = avgPriceStub;
    this.bg = bg;
    this.chargeTip = chargeTip;
    this.chargeTip2 = chargeTip2;
    this.chargeTip2Arrow = chargeTip2Arrow;
    this.hint = hint;
    this.iconSvip = iconSvip;
    this.mask = mask;
    this.origin = origin;
    this.stateDefault = stateDefault;
    this.subTitle = subTitle;
    this.subTitle2 = subTitle2;
    this.subTitle2Arrow = subTitle2Arrow;
    this.suffix = suffix;
    this.title = title;
    this.topGroup = topGroup;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root has no container layout parameters and the
   * caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static LayoutChapterPaySvipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPaySvipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater take layout parameters from
    // the parent without adding the view; the addView below attaches it only on request and then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_chapter_pay_svip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPaySvipBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that
    // failed, so the code after the block knows which one to report; the label and the later local
    // String share a name, which Java allows because labels have their own namespace.
    missingId: {
      // Lookups run in this order: if action and avgPriceStub resolve but bg does not, the block
      // exits with id equal to R.id.bg and none of the fourteen later ids are checked.
      id = R.id.action;
      RollingTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.avg_price_stub;
      AsyncViewStub avgPriceStub = ViewBindings.findChildViewById(rootView, id);
      if (avgPriceStub == null) {
        break missingId;
      }

      id = R.id.bg;
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.charge_tip;
      TextView chargeTip = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip == null) {
        break missingId;
      }

      id = R.id.charge_tip_2;
      TextView chargeTip2 = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip2 == null) {
        break missingId;
      }

      id = R.id.charge_tip_2_arrow;
      ImageView chargeTip2Arrow = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip2Arrow == null) {
        break missingId;
      }

      id = R.id.hint;
      ImageView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.icon_svip;
      ImageView iconSvip = ViewBindings.findChildViewById(rootView, id);
      if (iconSvip == null) {
        break missingId;
      }

      id = R.id.mask;
      SpaceView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.origin;
      TextView origin = ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.state_default;
      SpaceView stateDefault = ViewBindings.findChildViewById(rootView, id);
      if (stateDefault == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.sub_title_2;
      TextView subTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle2 == null) {
        break missingId;
      }

      id = R.id.sub_title_2_arrow;
      ImageView subTitle2Arrow = ViewBindings.findChildViewById(rootView, id);
      if (subTitle2Arrow == null) {
        break missingId;
      }

      id = R.id.suffix;
      TextView suffix = ViewBindings.findChildViewById(rootView, id);
      if (suffix == null) {
        break missingId;
      }

      id = R.id.title;
      SimpleTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_group;
      AsyncViewStub topGroup = ViewBindings.findChildViewById(rootView, id);
      if (topGroup == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the cast runs after them, so a
      // missing child is reported before a root of the wrong type would throw ClassCastException.
      return new LayoutChapterPaySvipBinding((ConstraintLayout) rootView, action, avgPriceStub, bg,
          chargeTip, chargeTip2, chargeTip2Arrow, hint, iconSvip, mask, origin, stateDefault,
          subTitle, subTitle2, subTitle2Arrow, suffix, title, topGroup);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message names the view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
