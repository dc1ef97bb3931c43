/*
 * Binds a list of videos to grid items, each showing a rounded thumbnail, a title and a
 * running-time or PDF label, and opens the video's detail screen on tap. The adapter copies the
 * list it is given; each ViewHolder sizes its thumbnail box from the screen size, starts a Glide
 * load and, as that load's own listener, hides its progress spinner when the image arrives or
 * fails.
 */
package com.brideno.watchlistAndFavorites;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.List;

public class BrowsAdapter extends RecyclerView.Adapter<BrowsAdapter.ViewHolder> {
    /**
     * Adapter-owned list; setupData copies into it, so later changes to the caller's list are not
     * seen until setupData runs again.
     */
    private List<Video> videos = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Null or empty input is ignored and the previous items stay on screen, so this method cannot
     * clear the list.
     */
    public void setupData(List<Video> videos) {
        if (videos != null && videos.size() > 0) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.bind(videos.get(position));
        // A new listener is set on every bind; it captures the bound position and reads the list
        // again at click time, so it opens whatever video sits at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBrowseFragment.goToDetailVideo(videos.get(position).getVideoId(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements RequestListener<Drawable> {
        ProgressBar loadingIcon;
        ImageView imageView;
        TextView labelTextView;
        TextView labelRunningTime;
        ViewGroup thumbnailRL;

        public ViewHolder(View itemView) {
            super(itemView);
            this.loadingIcon = itemView.findViewById(R.id.loadingIcon);
            this.imageView = itemView.findViewById(R.id.thumbnailImage);
            this.labelTextView = itemView.findViewById(R.id.labelTextView);
            this.labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            this.thumbnailRL = itemView.findViewById(R.id.thumbnailRL);
        }

        /**
         * Every label field is set in each branch because recycled holders keep the visibility and
         * text from their previous item.
         */
        public void bind(Video video) {
            showImageItem(video.getThumbnailURI(ObjectPool.MEDIUM), imageView, loadingIcon);
            labelRunningTime.setTypeface(LVATabUtilities.getCustomFont2());
            labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

            // A PDF entry shows the localized PDF label instead of a duration, even when a
            // duration is present.
            if (video.isPdfFile()) {
                labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                labelRunningTime.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(video.getDurationSeconds())) {
                labelRunningTime.setVisibility(View.GONE);
            } else {
                labelRunningTime.setVisibility(View.VISIBLE);
                labelRunningTime.setText(video.getVideoEntryTimeText());
            }

            labelTextView.setTypeface(LVATabUtilities.getCustomFont1());
            labelTextView.setText(video.getTitle());
            labelTextView.setTextColor(GetPropertiesApp.getHighlightHEX());
        }

        public void showImageItem(final String thumbnailURLString, final ImageView thumbnailImageView, @Nullable final ProgressBar loadingIcon) {
            Context context = thumbnailImageView.getContext();
            float maxSize;
            // Thumbnail height is the largest of 15% of screen height, 15% of screen width and
            // 100dp in pixels on tablets; phones use 12.5% instead.
            if (UtilityTablet.isTablet(context)) {
                maxSize = Math.max(Math.max(Device.getHeightDevice(context) * 0.15f, Device.getWidthDevice(context) * 0.15f), LVATabUtilities.dpToPx(100));
            } else {
                maxSize = Math.max(Math.max(Device.getHeightDevice(context) * 0.125f, Device.getWidthDevice(context) * 0.125f), LVATabUtilities.dpToPx(100));
            }
            float ratio = 16 * 1.0f / 9;
            // Width keeps a 16:9 ratio: on a phone reporting 2340 by 1080 with 100dp below
            // 292.5px, maxSize is 0.125 × 2340 = 292.5, giving width round(520.0) = 520 and height
            // round(292.5) = 293.
            int width = Math.round(maxSize * ratio);
            ViewGroup.LayoutParams layoutParams = thumbnailRL.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = Math.round(maxSize);
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            // CenterCrop runs before RoundedCorners so the corners are cut on the already cropped
            // image; listener(this) routes the outcome to the two callbacks below.
            Glide.with(LVATabUtilities.context).load(thumbnailURLString).
                    transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail))).
                    listener(this).into(thumbnailImageView);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.GONE);
            return false;
        }

    }
}
