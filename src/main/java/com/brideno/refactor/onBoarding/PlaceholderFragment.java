/*
 * Each factory method returns a concrete subclass, chosen by the argument type: a string URL or a
 * drawable resource id. onCreateView builds the page view in code rather than inflating a layout.
 * It creates one ImageView that fills its parent and crops to fill, then passes that view to
 * setupImage to load the picture before returning it.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One onboarding page: a full-size image whose source the subclass loads.
 */
public abstract class PlaceholderFragment extends Fragment {

    /**
     * Delegates to the string-based subclass's newInstance.
     */
    public static PlaceholderFragment getPlaceHolder(String url) {
        return PlaceholderStringFragment.newInstance(url);
    }

    /**
     * Delegates to the resource-id subclass's newInstance.
     */
    public static PlaceholderFragment getPlaceHolder(int drawableId) {
        return PlaceholderIntegerFragment.newInstance(drawableId);
    }

    /**
     * Receives the ImageView after its size and scale type are set, and before it is returned as
     * the page's view.
     */
    protected abstract void setupImage(ImageView imageView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP keeps the aspect ratio and cuts off whatever overflows the page, so no empty
        // bands show.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setupImage(imageView);
        return imageView;
    }
}
