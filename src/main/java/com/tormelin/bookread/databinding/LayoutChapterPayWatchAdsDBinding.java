/*
 * Binds layout_chapter_pay_watch_ads_d, collecting eight required children under its root into
 * typed fields. Instances are created only by bind, which the inflate overloads call after
 * inflating. bind returns only after every id has resolved, so no field is null. panelType1 and
 * panelType2 are both required, so both are always bound, whichever one the caller later shows. A
 * missing id surfaces as a NullPointerException that names it, and a root of another type surfaces
 * as a ClassCastException.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.widgets.SpaceView;

/**
 * Binding for layout_chapter_pay_watch_ads_d with a FrameLayout root.
 */
public final class LayoutChapterPayWatchAdsDBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SpaceView bg;

  @NonNull
  public final ImageView icon;

  /**
   * Same SpaceView type as bg but resolved from a separate id, so the two fields refer to distinct
   * views.
   */
  @NonNull
  public final SpaceView mask;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout panelType1;

  @NonNull
  public final ConstraintLayout panelType2;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView starMessage;

  /**
   * Private, so only bind can call it, after all eight lookups have passed.
   */
  private LayoutChapterPayWatchAdsDBinding(@NonNull FrameLayout rootView, @NonNull SpaceView bg,
      @NonNull ImageView icon, @NonNull SpaceView mask, @NonNull TextView message,
      @NonNull ConstraintLayout panelType1, @NonNull ConstraintLayout panelType2,
      @NonNull ImageView starIcon, @NonNull TextView starMessage) {
    this.rootView = rootView;
    this.bg = bg;
    this.icon = icon;
    this.mask = mask;
    this.message = message;
    this.panelType1 = panelType1;
    this.panelType2 = panelType2;
    this.starIcon = starIcon;
    this.starMessage = starMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but never attaches here; attachment is the
    // explicit addView that follows, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg;
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mask;
      SpaceView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Both panel ids are mandatory: a layout lacking panel_type_2 fails even though panel_type_1
      // was found, and the error then names panel_type_2.
      id = R.id.panel_type_1;
      ConstraintLayout panelType1 = ViewBindings.findChildViewById(rootView, id);
      if (panelType1 == null) {
        break missingId;
      }

      id = R.id.panel_type_2;
      ConstraintLayout panelType2 = ViewBindings.findChildViewById(rootView, id);
      if (panelType2 == null) {
        break missingId;
      }

      id = R.id.star_icon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.star_message;
      TextView starMessage = ViewBindings.findChildViewById(rootView, id);
      if (starMessage == null) {
        break missingId;
      }

      // The FrameLayout cast runs after the children are found, so a layout missing a child
      // reports that id before any wrong root type is noticed.
      return new LayoutChapterPayWatchAdsDBinding((FrameLayout) rootView, bg, icon, mask, message,
          panelType1, panelType2, starIcon, starMessage);
    }
    // For example, if star_message is the first id missing, getResourceName yields a name of the
    // form package:id/star_message, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
