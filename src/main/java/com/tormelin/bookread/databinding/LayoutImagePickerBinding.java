/*
 * Binds layout_image_picker, a RelativeLayout root with four required children: back, bt1, gv and
 * ll. bind looks them up in that order, and only a complete set yields an instance; the inflate
 * overloads inflate the layout and then delegate to bind. getRoot returns the root typed as a
 * RelativeLayout.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutImagePickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button bt1;

  @NonNull
  public final GridView gv;

  /**
   * Looked up by its own id, so this is a different field from the root even though both are
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout ll;

  private LayoutImagePickerBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton back,
      @NonNull Button bt1, @NonNull GridView gv, @NonNull RelativeLayout ll) {
    this.rootView = rootView;
    this.back = back;
    this.bt1 = bt1;
    this.gv = gv;
    this.ll = ll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters; addView below attaches the root when asked, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_image_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImagePickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bt1;
      Button bt1 = ViewBindings.findChildViewById(rootView, id);
      if (bt1 == null) {
        break missingId;
      }

      id = R.id.gv;
      GridView gv = ViewBindings.findChildViewById(rootView, id);
      if (gv == null) {
        break missingId;
      }

      id = R.id.ll;
      RelativeLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new LayoutImagePickerBinding((RelativeLayout) rootView, back, bt1, gv, ll);
    }
    // The failing id is converted to its resource name, so the message shows a readable name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
