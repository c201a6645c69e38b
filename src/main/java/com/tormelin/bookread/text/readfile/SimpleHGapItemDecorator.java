/*
 * Computes each grid cell's offsets from its adapter position and the grid's span count. When the
 * layout manager is not a GridLayoutManager, it treats the list as a single column.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the columns of a grid (gap), before its first and after its last column
 * (edgeSpace), and above each row but the first (dividerHeight).
 */
public class SimpleHGapItemDecorator extends RecyclerView.ItemDecoration {
    public float dividerHeight;
    private final float gap;
    private int edgeSpace;

    public SimpleHGapItemDecorator(int dividerHeight, float gap, int edgeSpace) {
        this.dividerHeight = dividerHeight;
        this.gap = gap;
        this.edgeSpace = edgeSpace;
    }

    public void setEdgeSpace(int edgeSpace) {
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // Columns come from the position modulo the span count. With 3 spans, position 4 is column
        // 1 and gets half the gap on both sides plus dividerHeight on top. Position 2 is the last
        // column and gets edgeSpace on the right and no top offset. A removed view at position -1
        // counts as column 0, and a gap of 15 gives 7 per side after truncation.
        int column = position < 0 ? 0 : position % spans;
        outRect.left = column == 0 ? edgeSpace : (int) (gap / 2);
        outRect.right = column == spans - 1 ? edgeSpace : (int) (gap / 2);
        outRect.top = position >= spans ? (int) dividerHeight : 0;
    }
}
