package com.brideno.core.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a mutable data source; each row's holder is bound to its item. Subclasses
 * create the holders and name the template they draw.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseHolder> {

    private List dataSource = new ArrayList();

    public void setDataSource(List dataSource) {
        // The list is kept as given, not copied. Later changes show only after a notify call, and
        // null breaks getItemCount.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public List getDataSource() {
        return dataSource;
    }

    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Unchecked call: each item must be of the holder's type, or bind throws
        // ClassCastException.
        holder.bind(getItem(position), position);
    }

    public abstract String getTemplateName();
}
