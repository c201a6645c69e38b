/*
 * Lets a host activity hand out a RecyclerView view pool chosen by adapter class.
 */
package com.tormelin.widgets;

import androidx.recyclerview.widget.RecyclerView;

public interface RecycledViewPoolProvider {
    RecyclerView.RecycledViewPool getRecycledViewPool(Class<? extends RecyclerView.Adapter<?>> adapterClass);
}
