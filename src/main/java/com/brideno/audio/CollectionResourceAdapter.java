/*
 * Binds each resource to an item_collection_resource row showing its title and a lock icon. The
 * lock depends only on the tab, not on the resource, so within one collection either every row is
 * locked or none is. Tapping a locked row asks for the purchase through onPurchaseVideo; any other
 * tap goes to openResource, which routes it by file type.
 */
package com.brideno.audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.refactor.font.FontHandler;

/**
 * Resource rows of one collection. Rows of a collection still to be bought show a lock and ask for
 * the purchase; otherwise a tap is reported with the row position.
 */
public class CollectionResourceAdapter extends BaseResourceAdapter {
    private final Tab tab;

    public CollectionResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Tab tab) {
        super(inflater, textColor, listener);
        this.tab = tab;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_collection_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Resource resource = resources.get(position);
        // Locked only when the tab can be bought and has not been: purchasable true and purchased
        // false gives locked, while a tab that is not purchasable is never locked.
        final boolean locked = tab.isPurchasable() && !tab.isPurchased();
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(resource.getTitle());
        viewHolder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because recycled views keep the previous row's
        // listener; this one captures this bind's resource, position and lock state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    listener.onPurchaseVideo();
                } else {
                    openResource(resource, position);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView lock;

        /**
         * Font and colours are applied once per holder, when it is created, since textColor stays
         * fixed for the adapter.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.resource_title);
            lock = itemView.findViewById(R.id.resource_lock);
            FontHandler.setupFontForRest(title);
            title.setTextColor(textColor);
            lock.setColorFilter(textColor);
        }
    }
}
