/*
 * Binds the layout_chapter_pay_watch_ad view tree, whose LinearLayout root holds three required
 * children that are looked up by id. Instances come only from bind, called directly or through the
 * inflate overloads, and every field is non-null once the object is built. The watchAd field is
 * the root itself, so it and getRoot return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutChapterPayWatchAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adImg;

  @NonNull
  public final TextView adQuantity;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final LinearLayout watchAd;

  private LayoutChapterPayWatchAdBinding(@NonNull LinearLayout rootView, @NonNull ImageView adImg,
      @NonNull TextView adQuantity, @NonNull TextView adTitle, @NonNull LinearLayout watchAd) {
    this.rootView = rootView;
    this.adImg = adImg;
    this.adQuantity = adQuantity;
    this.adTitle = adTitle;
    this.watchAd = watchAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout parameters come from it; attachment
    // happens only through addView when requested, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Only three children are searched: if adImg and adQuantity are found but adTitle is
      // missing, the exception names ad_title.
      id = R.id.ad_img;
      ImageView adImg = ViewBindings.findChildViewById(rootView, id);
      if (adImg == null) {
        break missingId;
      }

      id = R.id.ad_quantity;
      TextView adQuantity = ViewBindings.findChildViewById(rootView, id);
      if (adQuantity == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      // There is no lookup for watchAd; the root is reused under that name, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout watchAd = (LinearLayout) rootView;

      return new LayoutChapterPayWatchAdBinding((LinearLayout) rootView, adImg, adQuantity,
          adTitle, watchAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
