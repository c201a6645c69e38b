/*
 * Binds the check's icon and hint text. There is only bind, so it works on a view already inflated
 * inside a parent layout, as PayViewUnlockPartBinding does.
 */
package com.tormelin.bookread.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;

/**
 * Binding of layout_chapter_pay_multi_chapter_auto: the auto-buy check of the batch options.
 */
public final class LayoutChapterPayMultiChapterAutoBinding implements ViewBinding {
    private final View rootView;
    public final ImageView imgMulityCheckHint;
    public final TextView mulityCheckHint;

    private LayoutChapterPayMultiChapterAutoBinding(View rootView) {
        this.rootView = rootView;
        // Both lookups throw if their id is missing, so neither field is ever null.
        imgMulityCheckHint = RequiredViews.find(rootView, R.id.img_mulity_check_hint);
        mulityCheckHint = RequiredViews.find(rootView, R.id.mulity_check_hint);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutChapterPayMultiChapterAutoBinding bind(View rootView) {
        // Takes the included layout's root, not the whole page.
        return new LayoutChapterPayMultiChapterAutoBinding(rootView);
    }
}
