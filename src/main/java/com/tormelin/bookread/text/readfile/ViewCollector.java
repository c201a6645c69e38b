/*
 * Returns the visible direct children of a view group as an array, looking one level deep only;
 * any other kind of view gives an empty array.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The shown views of a panel, as exposure reports look at them: its visible children.
 */
public final class ViewCollector {
    private ViewCollector() {
    }

    public static View[] getViews(View panel) {
        List<View> views = new ArrayList<>();
        if (panel instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) panel;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only each child's own visibility is checked, so both INVISIBLE and GONE children
                // are left out, and the panel's own visibility is not looked at.
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    views.add(group.getChildAt(i));
                }
            }
        }
        return views.toArray(new View[0]);
    }
}
