package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around list or grid items: the outer edges get the full left and right space, and the
 * space between two columns is shared so that every column keeps the same width. The top space
 * goes above the first row only, the bottom space below every item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int columns;

    public DividerItemDecoration(int left, int top, int right, int bottom, int columns) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;
        // Example with 3 columns and left and right 30: columns 0, 1 and 2 get left 30, 20, 10 and
        // right 10, 20, 30. Each column loses 40 and each gap between columns is 30.
        outRect.left = left - column * left / columns;
        outRect.right = (column + 1) * right / columns;
        // Only the first row, positions 0 to columns - 1, gets top space.
        if (position < columns) {
            outRect.top = top;
        }
        outRect.bottom = bottom;
    }
}
