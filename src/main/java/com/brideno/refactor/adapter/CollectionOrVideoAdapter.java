/*
 * Binds tab items as rows or tiles, chosen from the template name, plus section header rows, and
 * routes taps to the collection or video screen. Descriptions and header fallbacks are read from
 * the shared LVATabUtilities.vidAppVideos map. When a video row is bound while that map is empty,
 * a one-shot receiver for error_null_video_action is registered, and it redraws the whole list
 * when the broadcast arrives. Subclasses pick the layout with isTile, the description limit with
 * getDescriptionLines and extra per-row work with onBindItem, which bind calls last.
 */
package com.brideno.refactor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.viewHolder.BaseSectionHeaderHolder;
import com.brideno.utilities.ObjectPool;

/**
 * The items of a tab drawn in the style of a template: rows with a small thumbnail for the
 * "Small Thumbnail" templates, thumbnail-over-title tiles for the others, and section headers.
 * A row shows its description on at most descriptionLines lines (0: none). Tapping a collection
 * opens it, tapping a video opens its detail screen.
 */
public class CollectionOrVideoAdapter extends BaseAdapter implements AutoUpdateErrorNullVideoTab {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION_HEADER = 1;

    protected final LayoutInflater inflater;
    private final int descriptionLines;
    private final String templateName;
    /**
     * Non-null only while a receiver is registered; it is the guard against registering a second
     * one.
     */
    private BroadcastReceiver videosLoadedReceiver;

    public CollectionOrVideoAdapter(LayoutInflater inflater, int descriptionLines, String templateName) {
        this.inflater = inflater;
        this.descriptionLines = descriptionLines;
        this.templateName = templateName;
    }

    /**
     * Rows whose video is missing because no videos are loaded yet are drawn again once the
     * video loader reports it is done.
     */
    @Override
    public void onErrorNullVideo() {
        // Every video row bound while the map is empty calls here, so only the first call
        // registers.
        if (videosLoadedReceiver != null) return;
        videosLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A second broadcast already queued reaches this receiver after it unregistered.
                if (videosLoadedReceiver != this) return;
                // Unregistering and clearing the field before redrawing matters. If the map is
                // still empty, the rebind calls onErrorNullVideo again, and that call must be able
                // to register a new receiver.
                LVATabUtilities.context.unregisterReceiver(this);
                videosLoadedReceiver = null;
                notifyDataSetChanged();
            }
        };
        // Registered on the app-wide context, not on a view, so it stays registered until the
        // broadcast arrives.
        LVATabUtilities.context.registerReceiver(videosLoadedReceiver, new IntentFilter("error_null_video_action"));
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    protected boolean isTile() {
        // For example, a template name containing "Small Thumbnail" gives rows, and "Videos (Large
        // Thumbnail Carousel)" gives tiles.
        return !templateName.contains("Small Thumbnail");
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry in the data source must be a TabItem, or this cast throws.
        return ((TabItem) getItem(position)).isSectionHeader() ? TYPE_SECTION_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return new SectionHeaderHolder(inflater.inflate(R.layout.item_section_header, parent, false));
        }
        // The layout is fixed per holder, so a subclass's isTile must not change while the adapter
        // is in use.
        return new ItemHolder(inflater.inflate(isTile() ? R.layout.item_collection_or_video_tile : R.layout.item_collection_or_video, parent, false));
    }

    /**
     * Collections and videos are told apart only by isCollection, and both open by their child id.
     */
    protected void onItemClick(TabItem item) {
        if (item.isCollection()) {
            Utilities.openCollectionDetails(item.getChildId(), null);
        } else {
            BaseBrowseFragment.goToDetailVideo(item.getChildId(), null);
        }
    }

    /**
     * Per-position hook; the base returns the same limit for every row.
     */
    protected int getDescriptionLines(int position) {
        return descriptionLines;
    }

    /**
     * Empty hook, called after the base binding so that subclasses can override anything bind has
     * set.
     */
    protected void onBindItem(ItemHolder holder, int position) {
    }

    /**
     * Returns null when a collection's tab is not loaded or the video id is not in the map. bind
     * then hides the description.
     */
    private String getDescription(TabItem item) {
        if (item.isCollection()) {
            Tab child = item.getTab();
            return child != null ? child.getDescription() : null;
        }
        Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
        return video != null ? video.getDescription() : null;
    }

    protected class ItemHolder extends BaseHolder<TabItem> {
        final ImageView thumbnail;
        final ImageView lock;
        final TextView title;
        final TextView subtitle;
        final TextView description;
        private TabItem item;

        ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            lock = itemView.findViewById(R.id.lock_icon);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            description = itemView.findViewById(R.id.item_description);
            // Colours and fonts are set once per holder, not on every bind.
            itemView.setBackgroundColor(GetPropertiesApp.getColorScheme());
            FontHandler.setupFont(title, 6);
            FontHandler.setupFont(subtitle, 10);
            FontHandler.setupFont(description, 9);
            title.setTextColor(GetPropertiesApp.getTextNormal());
            subtitle.setTextColor(GetPropertiesApp.getColorText());
            description.setTextColor(GetPropertiesApp.getColorText());
            lock.setColorFilter(GetPropertiesApp.getHighlightHEX());
            // The bound item is kept because a modular list shows this row at its own position.
            itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public void bind(TabItem item, int position) {
            this.item = item;
            // Only video rows depend on the video map, so collections never trigger the reload
            // receiver.
            if (!item.isCollection() && LVATabUtilities.vidAppVideos.isEmpty()) onErrorNullVideo();
            // A recycled holder reuses this ImageView, and Glide cancels the earlier load into it.
            Glide.with(thumbnail).load(item.getThumbnailURI(ObjectPool.MEDIUM)).centerCrop().into(thumbnail);
            // The lock shows only for items that can be bought and have not been bought.
            lock.setVisibility(item.isPurchasable() && !item.isPurchased() ? View.VISIBLE : View.GONE);
            title.setText(item.getItemNameOrTitle());
            subtitle.setText(item.getRunningTimeOrNumberOfItemsInSubTabs());
            String text = getDescription(item);
            int lines = getDescriptionLines(position);
            // The literal text "null" is treated as no description, as are an empty text and a
            // limit of 0 or less.
            if (lines > 0 && !TextUtils.isEmpty(text) && !text.equals("null")) {
                // HTML tags are dropped and the trailing blank lines that fromHtml leaves are
                // trimmed. For example, "<p>Intro</p>" becomes "Intro".
                description.setText(Html.fromHtml(text).toString().trim());
                description.setMaxLines(lines);
                description.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the row shrinks when it has no description.
                description.setVisibility(View.GONE);
            }
            onBindItem(this, position);
        }
    }

    private class SectionHeaderHolder extends BaseSectionHeaderHolder<TabItem> {
        SectionHeaderHolder(View itemView) {
            super(itemView, templateName, CollectionOrVideoAdapter.this);
        }

        @Override
        public void bind(TabItem item, int position) {
            String title = getTitle(item);
            // When the item has no title of its own, the title of the video with the same child id
            // is used instead.
            setupTitleView(title != null ? title : getTitle(LVATabUtilities.vidAppVideos.get(item.getChildId())));
        }
    }
}
