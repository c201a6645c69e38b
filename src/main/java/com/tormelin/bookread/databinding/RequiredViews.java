/*
 * Package-private lookup shared by the bindings here; it returns the view typed as whatever the
 * caller assigns it to.
 */
package com.tormelin.bookread.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The lookup of the hand-written bindings: a missing view fails as in the generated ones.
 */
final class RequiredViews {
    private RequiredViews() {
    }

    /**
     * The cast is unchecked: a view of the wrong type fails with ClassCastException where the
     * result is assigned, not inside this method.
     */
    static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
