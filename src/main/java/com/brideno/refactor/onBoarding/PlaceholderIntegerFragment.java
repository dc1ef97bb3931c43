/*
 * Onboarding page that shows a bundled drawable. newInstance stores the resource id in the
 * fragment arguments, and setupImage reads it back and loads it center-cropped with Glide.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;

public class PlaceholderIntegerFragment extends PlaceholderFragment {

    /**
     * Returns a new instance of this fragment showing the given drawable resource.
     */
    static PlaceholderIntegerFragment newInstance(int resourceId) {
        Bundle args = new Bundle();
        PlaceholderIntegerFragment fragment = new PlaceholderIntegerFragment();
        // The key is shared with the string variant, but here it holds an int.
        args.putInt("section_number", resourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupImage(ImageView imageView) {
        if (getArguments() != null) {
            int imgRes = getArguments().getInt("section_number");
            // 0 is both the default for a missing key and no resource, so in either case nothing
            // loads.
            if (imgRes != 0) {
                Glide.with(LVATabUtilities.context).load(imgRes).centerCrop().into(imageView);
            }
        }
    }
}
