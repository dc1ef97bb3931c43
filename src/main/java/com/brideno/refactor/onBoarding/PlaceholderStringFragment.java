/*
 * Onboarding page that shows a remote image. newInstance keeps the URL in the fragment arguments,
 * which are kept when the fragment is recreated, and setupImage loads it center-cropped with
 * Glide.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;

public class PlaceholderStringFragment extends PlaceholderFragment {

    /**
     * Returns a new instance of this fragment showing the image at the given URL.
     */
    static PlaceholderStringFragment newInstance(String url) {
        Bundle args = new Bundle();
        PlaceholderStringFragment fragment = new PlaceholderStringFragment();
        // The key name is shared with the int variant, but here it holds the URL string.
        args.putString("section_number", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupImage(ImageView imageView) {
        if (getArguments() != null) {
            String url = getArguments().getString("section_number");
            // A null or empty URL leaves the image view untouched.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(LVATabUtilities.context).load(url).centerCrop().into(imageView);
            }
        }
    }
}
