package com.brideno.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SetUrlImageIntoImageView {
    /**
     * Glide would otherwise apply the transformation implied by the view's scale type.
     */
    public static void setUrlImageIntoWithoutFitCenter(ImageView imageView, String url) {
        // The image keeps its own pixels; only the ImageView's scale type decides how it fits.
        Glide.with(imageView.getContext()).load(url).dontTransform().into(imageView);
    }
}
