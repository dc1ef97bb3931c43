/*
 * Builds a full-screen dialog whose only content is a horizontal RecyclerView paging through a
 * tab's image resources. open() first collects the photos into a list that the adapter reads by
 * position. The adapter loads each photo with Glide from its local file when that file exists, or
 * from its URL otherwise. The pager is scrolled to the tapped photo before the dialog is shown.
 */
package com.brideno.refactor.download.png;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.refactor.download.DownloadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen photo viewer over the image resources of a tab, opened at the tapped one and
 * swiped sideways; downloaded copies are shown when present. A tap closes it.
 */
public class PhotoViewer {

    /**
     * Lower-case only; resource types are lower-cased before the lookup, so "PNG" matches too.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpeg", "jpg");

    public static void open(Activity activity, Tab tab, Resource resource) {
        final List<Resource> photos = new ArrayList<>();
        for (Resource item : tab.getResources()) {
            // Null resources are skipped; each remaining one needs a non-null type.
            if (item != null && IMAGE_TYPES.contains(item.getType().toLowerCase())) {
                photos.add(item);
            }
        }
        // A tapped resource that is not among the images (e.g. a pdf) is put first, so indexOf
        // below finds it at position 0 instead of returning -1.
        if (!photos.contains(resource)) {
            photos.add(0, resource);
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RecyclerView pager = new RecyclerView(activity);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Snapping makes each swipe stop on exactly one photo.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every page dismisses the dialog on tap, so any photo closes the viewer.
                        dialog.dismiss();
                    }
                });
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Resource photo = photos.get(position);
                // The path is checked on each bind, so a file that finishes downloading while the
                // viewer is open is used the next time its page binds.
                java.io.File file = DownloadHelper.getResourceFile(photo);
                Glide.with(holder.itemView).load(file.exists() ? file.getPath() : photo.getFullUrl()).fitCenter().into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        // Position is set before show(), so the first frame already shows the tapped photo.
        pager.scrollToPosition(photos.indexOf(resource));
        dialog.setContentView(pager);
        dialog.show();
    }
}
