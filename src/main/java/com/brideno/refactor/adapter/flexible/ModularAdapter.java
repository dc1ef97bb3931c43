/*
 * Flattens a modular tab into one RecyclerView list that delegates each row to a section adapter.
 * buildRows fills three lists in step: the owner of each row, the row's position in that owner (-1
 * for a whole horizontal section), and each owner once in order. All three are rebuilt together. A
 * view type is the owner's index in sections times 100 plus the owner's own type. Creating and
 * binding decode that number back to the right adapter. Own type 99 stands for a nested horizontal
 * list bound to the whole section adapter.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.viewHolder.BaseSectionHeaderHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One list of the sections of a modular tab: per child collection a "title modular" row with its
 * name, then its items drawn by the adapter of its template, one row each, or all in one row that
 * scrolls sideways for the horizontal templates. getDataSource() holds, per row, the adapter that
 * draws it, so span sizes and spacing can follow each row's template.
 */
public class ModularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TITLE_TEMPLATE = "title modular";
    /**
     * Marks a row that shows the whole section in one sideways list.
     */
    private static final int WHOLE_SECTION = -1;
    /**
     * Each owner's own view types must stay below 99, since 99 is the horizontal marker and 100
     * starts the next owner.
     */
    private static final int VIEW_TYPES_PER_SECTION = 100;

    private final Tab tab;
    private final LayoutInflater inflater;
    private final int columnNormal;
    private final int columnTileView;
    private final List<BaseAdapter> dataSource = new ArrayList<>();
    private final List<Integer> positionsInSection = new ArrayList<>();
    private final List<BaseAdapter> sections = new ArrayList<>();
    /**
     * Set only while attached; it is used to defer updates during layout.
     */
    private RecyclerView recyclerView;

    public ModularAdapter(Tab tab, LayoutInflater inflater, int columnNormal, int columnTileView) {
        this.tab = tab;
        this.inflater = inflater;
        this.columnNormal = columnNormal;
        this.columnTileView = columnTileView;
        buildRows();
    }

    private void buildRows() {
        // Every rebuild creates fresh title and section adapters, so all three lists start empty.
        dataSource.clear();
        positionsInSection.clear();
        sections.clear();
        for (TabItem item : tab.getItemList()) {
            Tab child = LVATabUtilities.vidAppTabs.get(item.getChildId());
            // Items whose child tab is not in vidAppTabs are skipped entirely, title row included.
            if (child == null) continue;
            TitleAdapter title = new TitleAdapter();
            title.setDataSource(Collections.singletonList(item));
            // Each title is the single item of its own TitleAdapter, so its position there is 0.
            addRow(title, 0);
            // A descriptionLines of 0 hides descriptions in every section row.
            BaseAdapter section = CollectionOrVideoAdapterFactory.getAdapter(inflater, child, 0, child.getTemplateName());
            section.setDataSource(child.getItemList());
            // For example, a horizontal section of 5 items adds one row, while a vertical one adds
            // 5 rows with positions 0 to 4.
            if (isHorizontal(section.getTemplateName())) {
                addRow(section, WHOLE_SECTION);
            } else {
                for (int i = 0; i < section.getItemCount(); i++) addRow(section, i);
            }
        }
    }

    private void addRow(BaseAdapter owner, int positionInSection) {
        // An owner enters sections once, on its first row. For example, a 3-item vertical section
        // followed by a horizontal one gives [title1, section1, title2, section2]. Here section1's
        // items have view type 100.
        if (!sections.contains(owner)) sections.add(owner);
        dataSource.add(owner);
        positionsInSection.add(positionInSection);
    }

    static boolean isHorizontal(String templateName) {
        // The carousel template matches only by its exact name; every other template needs
        // "Horizontal Scroll" in its name.
        return templateName.contains("Horizontal Scroll") || templateName.equals("Videos (Large Thumbnail Carousel)");
    }

    public List<BaseAdapter> getDataSource() {
        // buildRows clears and refills this same list instance, so anyone holding this reference
        // sees later rebuilds.
        return dataSource;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Rebuilds the rows (lock states and purchased-only lists change on unlock); while the list is
     * laying out, the update waits for the next frame instead of throwing.
     */
    public void notifyDataChangedWithoutCrashing() {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            // The retry checks the layout state again when it runs, so it may post itself more
            // than once.
            recyclerView.post(this::notifyDataChangedWithoutCrashing);
        } else {
            buildRows();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapter owner = dataSource.get(position);
        int positionInSection = positionsInSection.get(position);
        // A whole section never asks its owner for a type, since it has no single position there.
        int ownerType = positionInSection == WHOLE_SECTION ? VIEW_TYPES_PER_SECTION - 1 : owner.getItemViewType(positionInSection);
        // For example, a horizontal section at index 3 gets 3 × 100 + 99 = 399.
        return sections.indexOf(owner) * VIEW_TYPES_PER_SECTION + ownerType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decodes the number built in getItemViewType: 399 gives section 3 and own type 99.
        BaseAdapter owner = sections.get(viewType / VIEW_TYPES_PER_SECTION);
        int ownerType = viewType % VIEW_TYPES_PER_SECTION;
        if (ownerType == VIEW_TYPES_PER_SECTION - 1) {
            return new HorizontalSectionHolder(parent, owner.getTemplateName());
        }
        return owner.onCreateViewHolder(parent, ownerType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseAdapter owner = dataSource.get(position);
        if (holder instanceof HorizontalSectionHolder) {
            ((RecyclerView) holder.itemView).setAdapter(owner);
        } else {
            // The row's position in its section, not in this list, is passed to the owner.
            owner.onBindViewHolder((BaseHolder) holder, positionsInSection.get(position));
        }
    }

    /**
     * A section scrolled sideways: carousel items take the whole width, the others the width of
     * a tile of the grid (or a little less than a normal column when the tab has no tiles).
     */
    private class HorizontalSectionHolder extends RecyclerView.ViewHolder {
        HorizontalSectionHolder(ViewGroup parent, String templateName) {
            super(new RecyclerView(parent.getContext()));
            RecyclerView list = (RecyclerView) itemView;
            list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Carousels show one item per width. Otherwise the tile column count is used, or one
            // more than the normal count when it is 0. For example, columnNormal 2 gives a third
            // of the width.
            int itemsPerWidth = templateName.contains("Carousel") ? 1 : columnTileView > 0 ? columnTileView : columnNormal + 1;
            list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // The list measures its items before it has a width of its own.
                    view.getLayoutParams().width = parent.getWidth() / itemsPerWidth;
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            });
        }
    }

    /**
     * Adapter for one section title; the title item is set as its data source in buildRows.
     */
    private class TitleAdapter extends BaseAdapter {
        @Override
        public String getTemplateName() {
            return TITLE_TEMPLATE;
        }

        @NonNull
        @Override
        public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TitleHolder(inflater.inflate(R.layout.item_section_header, parent, false));
        }
    }

    private static class TitleHolder extends BaseSectionHeaderHolder<TabItem> {
        TitleHolder(View itemView) {
            super(itemView, TITLE_TEMPLATE, null);
        }

        @Override
        public void bind(TabItem item, int position) {
            setupTitleView(item.getItemNameOrTitle());
            // The listener is set on every bind, so it opens the item currently bound.
            itemView.setOnClickListener(v -> Utilities.openCollectionDetails(item.getChildId(), null));
        }
    }
}
