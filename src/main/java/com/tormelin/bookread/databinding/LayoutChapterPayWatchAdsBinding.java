/*
 * Binds the layout_chapter_pay_watch_ads view tree, a ConstraintLayout root with six required
 * children that are resolved by id. bind is the only path to an instance; the inflate overloads
 * inflate the layout and pass it on to bind. The lookups stop at the first absent id, which is
 * turned into a resource name for the exception message. The watchAdGift field aliases the root,
 * so code holding either reference changes the same view.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutChapterPayWatchAdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as a plain View, so bind accepts any view with this id here, and callers get no subclass
   * methods without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout panelProgress;

  /**
   * bind only checks that this view exists; no adapter or layout manager is set here, so the
   * caller must supply both before it can show items.
   */
  @NonNull
  public final RecyclerView rcvProgress;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final ConstraintLayout watchAdGift;

  private LayoutChapterPayWatchAdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull View mask, @NonNull TextView message,
      @NonNull LinearLayout panelProgress, @NonNull RecyclerView rcvProgress,
      @NonNull TextView textProgress, @NonNull ConstraintLayout watchAdGift) {
    this.rootView = rootView;
    this.icon = icon;
    this.mask = mask;
    this.message = message;
    this.panelProgress = panelProgress;
    this.rcvProgress = rcvProgress;
    this.textProgress = textProgress;
    this.watchAdGift = watchAdGift;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attachment is left to the addView below,
    // which dereferences parent.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The six lookups run in a fixed order: if icon, mask and message are found but
      // panel_progress is absent, the checks end there and the message reports panel_progress,
      // leaving rcv_progress and text_progress unchecked.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.panel_progress;
      LinearLayout panelProgress = ViewBindings.findChildViewById(rootView, id);
      if (panelProgress == null) {
        break missingId;
      }

      id = R.id.rcv_progress;
      RecyclerView rcvProgress = ViewBindings.findChildViewById(rootView, id);
      if (rcvProgress == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      // Reuses the root rather than searching for it; the cast fails with ClassCastException when
      // the root is not a ConstraintLayout.
      ConstraintLayout watchAdGift = (ConstraintLayout) rootView;

      return new LayoutChapterPayWatchAdsBinding((ConstraintLayout) rootView, icon, mask, message,
          panelProgress, rcvProgress, textProgress, watchAdGift);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
