/*
 * Builds a React screen named "AddToPlayList" for one video or one collection. The factories store
 * the item's medium thumbnail and its id in the fragment arguments, under VideoId for a single
 * item and TabId for a collection. getInitialProperties later reads those arguments back and adds
 * the app and customer ids to the properties the base class supplies.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

public class AddToPlayListFragment extends ReactFragment {

    private static final String APP_ID = "AppId";
    private static final String CUSTOMER_ID = "CustomerId";
    private static final String URL_IMAGE = "ThumbnailURL";
    private static final String VIDEO_ID = "VideoId";
    private static final String TAB_ID = "TabId";

    public static AddToPlayListFragment newInstance(Video video) {
        return newInstanceItem(video);
    }

    public static AddToPlayListFragment newInstance(Tab tab) {
        return newInstanceItem(tab);
    }

    /**
     * Both typed factories route here, and isCollection picks the key, so a fragment made here
     * carries exactly one of VideoId or TabId.
     */
    public static AddToPlayListFragment newInstanceItem(IItem item) {
        Bundle args = new Bundle();
        args.putString(URL_IMAGE, item.getThumbnailURI("medium"));
        if (item.isCollection()) {
            args.putString(TAB_ID, item.getItemId());
        } else {
            args.putString(VIDEO_ID, item.getItemId());
        }
        AddToPlayListFragment fragment = new AddToPlayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        // The thumbnail URL is sent only when present; an empty or missing URL leaves it out.
        Bundle result = getStandardProperties();
        if (getArguments() != null) {
            String urlImage = getArguments().getString(URL_IMAGE);
            if (!TextUtils.isEmpty(urlImage)) {
                result.putString(URL_IMAGE, urlImage);
            }
            // VideoId takes precedence: TabId is read only when VideoId is null or empty.
            String videoID = getArguments().getString(VIDEO_ID);
            if (!TextUtils.isEmpty(videoID)) {
                result.putString(VIDEO_ID, videoID);
            } else {
                String tabId = getArguments().getString(TAB_ID);
                if (!TextUtils.isEmpty(tabId)) {
                    result.putString(TAB_ID, tabId);
                }
            }
            // The app and customer ids are added whenever arguments exist, even when neither item
            // id was found.
            result.putString(APP_ID, LVATabUtilities.getAppId());
            result.putString(CUSTOMER_ID, Utilities.getExternalCustomerID());
        }
        return result;
    }

    @Override
    public String getMainComponentName() {
        return "AddToPlayList";
    }
}
