/*
 * Binds layout_image_pick_item, whose root is a GridItemLayout holding a CheckBox and an
 * ImageView. bind checks cb1 and then img1, and builds the object only when both exist, so the
 * fields are never null. The inflate overloads inflate the layout and hand it to bind.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.GridItemLayout;

public final class LayoutImagePickItemBinding implements ViewBinding {
  @NonNull
  private final GridItemLayout rootView;

  @NonNull
  public final CheckBox cb1;

  @NonNull
  public final ImageView img1;

  private LayoutImagePickItemBinding(@NonNull GridItemLayout rootView, @NonNull CheckBox cb1,
      @NonNull ImageView img1) {
    this.rootView = rootView;
    this.cb1 = cb1;
    this.img1 = img1;
  }

  @Override
  @NonNull
  public GridItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImagePickItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImagePickItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout parameters without attaching it; addView below attaches
    // only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_image_pick_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImagePickItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // If cb1 is missing, img1 is never looked up and the message names cb1.
      id = R.id.cb1;
      CheckBox cb1 = ViewBindings.findChildViewById(rootView, id);
      if (cb1 == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      // The cast happens after both lookups; a root that is not a GridItemLayout throws
      // ClassCastException here even when both children exist.
      return new LayoutImagePickItemBinding((GridItemLayout) rootView, cb1, img1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
