package com.brideno.refactor.adapter.flexible;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseAdapter;

import java.util.List;

/**
 * Spacing of a modular list, by the template of the adapter that draws each row: section titles
 * get the space above them, horizontally scrolled sections none at their sides, items half of
 * each side so two neighbours add up to one gap.
 */
public class ModularDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    /**
     * Kept as given and read on every layout. It must hold, per row, the adapter that draws that
     * row.
     */
    private final List<?> dataSource;

    public ModularDividerItemDecoration(int left, int top, int right, int bottom, List<?> dataSource) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.dataSource = dataSource;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions past the list are skipped, because the list can change before the layout that
        // reflects the change.
        if (position == RecyclerView.NO_POSITION || position >= dataSource.size()) return;
        String template = ((BaseAdapter) dataSource.get(position)).getTemplateName();
        if (template.equals(ModularAdapter.TITLE_TEMPLATE)) {
            outRect.set(left, top, right, 0);
        } else if (ModularAdapter.isHorizontal(template)) {
            outRect.set(0, 0, 0, bottom);
        } else {
            // For example, left 16 gives 8 on each side, so two neighbours sit 16 apart. An odd
            // value loses 1 through integer division.
            outRect.set(left / 2, top / 2, right / 2, bottom / 2);
        }
    }
}
