/*
 * Keeps its own list of resources, which setDataSource replaces as a whole, and leaves row binding
 * to subclasses. A subclass calls openResource when a row is tapped; it picks the action from the
 * resource's lower-cased type. PDF, image, EPUB and DOC types are reported to the listener with
 * the row position, video types with the Resource itself. Audio types skip the listener and start
 * the shared AudioPlayerImpl at once. Types not in the switch do nothing.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base adapter for a collection's resource rows; a tapped row is reported to the listener by the
 * resource's type.
 */
public abstract class BaseResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    protected final int textColor;
    protected final OnItemClickListener listener;
    /**
     * The adapter's own list: setDataSource copies the elements in, so changes made later to the
     * caller's list object are not seen here.
     */
    protected final List<Resource> resources = new ArrayList<>();

    protected BaseResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        this.inflater = inflater;
        this.textColor = textColor;
        this.listener = listener;
    }

    /**
     * Clears before adding, so a call replaces the rows rather than appending; an empty list
     * leaves no rows, and every row is redrawn.
     */
    public void setDataSource(List<Resource> resources) {
        this.resources.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /**
     * Audio plays in the main screen's mini player; other types without a viewer here are ignored.
     */
    protected void openResource(Resource resource, int position) {
        // Locale.ROOT keeps the lower-casing independent of the device language, so "JPG" always
        // becomes "jpg" and goes to the photo callback. Types such as "txt" match no case and the
        // tap is ignored.
        switch (resource.getType().toLowerCase(Locale.ROOT)) {
            case "pdf":
                listener.onClickPDFListener(position);
                break;
            case "png":
            case "jpg":
            case "jpeg":
                listener.onClickPhotoListener(position);
                break;
            case "epub":
                listener.onClickEPubListener(position);
                break;
            case "doc":
            case "docx":
                listener.onClickDOCListener(position);
                break;
            case "mov":
            case "mp4":
                // Video is the only listener case given the Resource rather than the position, so
                // the receiver needs no list lookup.
                listener.onClickVideoListener(resource);
                break;
            case "mp3":
            case "wav":
                // The Resource is passed as the IAudio to play. The feedback is the fragment in
                // the main activity's mini_audio_controller container, and the cast succeeds only
                // if that fragment implements FeedBackAudio.
                AudioPlayerImpl.getInstance().play(resource, (AudioPlayerImpl.FeedBackAudio) LVATabUtilities.mainActivity
                        .getSupportFragmentManager().findFragmentById(R.id.mini_audio_controller));
                break;
        }
    }

    /**
     * The position-based callbacks give an index into the list last passed to setDataSource;
     * onPurchaseVideo is raised by subclasses for locked rows.
     */
    public interface OnItemClickListener {
        void onPurchaseVideo();

        void onClickPDFListener(int position);

        void onClickPhotoListener(int position);

        void onClickEPubListener(int position);

        void onClickDOCListener(int position);

        void onClickVideoListener(Resource resource);
    }
}
