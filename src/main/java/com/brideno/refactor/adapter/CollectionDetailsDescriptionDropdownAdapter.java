/*
 * Keeps a set of expanded positions that drives both the description limit and the arrow icon.
 * Tapping an arrow toggles its position and redraws only that row, which rebinds through
 * getDescriptionLines.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.GetPropertiesApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Rows of a collection's items whose description drops down, in full, under the row when its
 * arrow is tapped; before that it shows on descriptionLines lines.
 */
public class CollectionDetailsDescriptionDropdownAdapter extends CollectionOrVideoAdapter {
    private final Set<Integer> expandedPositions = new HashSet<>();

    public CollectionDetailsDescriptionDropdownAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, descriptionLines, tab.getTemplateName());
    }

    @Override
    protected boolean isTile() {
        // Rows are used whatever the template name says.
        return false;
    }

    @Override
    protected int getDescriptionLines(int position) {
        // An expanded row shows every line, even when the adapter was built with descriptionLines
        // 0. For example, with 2, a collapsed row shows 2 lines and shows all of them after a tap.
        return expandedPositions.contains(position) ? Integer.MAX_VALUE : super.getDescriptionLines(position);
    }

    @Override
    protected void onBindItem(ItemHolder holder, int position) {
        ImageView arrow = holder.itemView.findViewById(R.id.item_expand);
        arrow.setVisibility(View.VISIBLE);
        arrow.setColorFilter(GetPropertiesApp.getColorText());
        CustomizedAppProperty.setIconExpand(arrow, expandedPositions.contains(position));
        arrow.setOnClickListener(v -> {
            // remove returns false when the position was collapsed, so one tap adds it and the
            // next removes it. Positions, not items, are stored, so an expanded state stays with
            // its row index if the data changes.
            if (!expandedPositions.remove(position)) expandedPositions.add(position);
            notifyItemChanged(position);
        });
    }
}
