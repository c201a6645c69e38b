/*
 * Binds a single title text view; inflate makes a fresh detached view and binds it, while bind
 * wraps one that already exists.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;

/**
 * Binding of layout_chapter_title_layout: the title of a group of coin bundles.
 */
public final class LayoutChapterTitleLayoutBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleTv;

    private LayoutChapterTitleLayoutBinding(View rootView) {
        this.rootView = rootView;
        // Throws naming the resource if the layout has no title_tv.
        titleTv = RequiredViews.find(rootView, R.id.title_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutChapterTitleLayoutBinding inflate(LayoutInflater inflater) {
        // Detached: no parent is given, so the root's own layout params from XML are not applied.
        return bind(inflater.inflate(R.layout.layout_chapter_title_layout, null, false));
    }

    public static LayoutChapterTitleLayoutBinding bind(View rootView) {
        return new LayoutChapterTitleLayoutBinding(rootView);
    }
}
