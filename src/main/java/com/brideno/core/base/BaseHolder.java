package com.brideno.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a BaseAdapter; the adapter hands each holder its item and position through bind.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing by default. Subclasses override it to fill the row.
     */
    public void bind(T data, int position) {
    }
}
