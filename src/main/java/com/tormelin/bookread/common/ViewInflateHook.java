/*
 * Static entry point whose onViewCreated has an empty body and keeps no state.
 */
package com.tormelin.bookread.common;

import android.view.View;

/**
 * Sees every view the reader's inflater factory creates; the views are left as they are.
 */
public final class ViewInflateHook {
    private ViewInflateHook() {
    }

    public static void onViewCreated(View view) {
    }
}
