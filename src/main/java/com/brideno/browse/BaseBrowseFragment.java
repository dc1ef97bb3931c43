/*
 * Base class for browse screens that inflate a subclass-chosen layout and can show an empty state.
 * onCreateView inflates getLayout, gives it the separator colour as its background and keeps it in
 * contentView. showNoVideo fills the title, description and image views of a given view from the
 * abstract getters. The static goToDetailVideo opens a video detail screen full screen.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseBrowseFragment extends LVAFragment {

    public static final String OPEN_DETAIL_VIDEO_FROM_BROWSE_SCREEN_FLAG = "open_detail_video_from_browse_screen";
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayout(), container, false);
        contentView.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
        return contentView;
    }

    /**
     * The given view must contain text_no_video, text_description and image_body. The title and
     * description are parsed with Html.fromHtml, so any markup in the labels is rendered.
     */
    public void showNoVideo(View view) {
        TextView textTitle = view.findViewById(R.id.text_no_video);
        textTitle.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
        textTitle.setText(Html.fromHtml(getTitleTextNoVideo()));
        textTitle.setTextColor(GetPropertiesApp.getTextNormal());
        FontHandler.setupFont(textTitle, 4);

        TextView tvDescription = view.findViewById(R.id.text_description);
        tvDescription.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
        tvDescription.setText(Html.fromHtml(getDescriptionNoVideo()));
        tvDescription.setTextColor(GetPropertiesApp.getTextColorNoVideo());
        FontHandler.setupFont(tvDescription, 9);


        // The description gets horizontal padding only, taken from a dimension resource and
        // truncated to whole pixels.
        int padding = (int) view.getResources().getDimension(R.dimen.browse_no_item_padding);
        tvDescription.setPadding(padding, 0, padding, 0);

        ImageView imageBody = view.findViewById(R.id.image_body);
        // The icon is tinted with the normal text colour, so it matches the title in both themes.
        imageBody.setColorFilter(GetPropertiesApp.getTextNormal());
        imageBody.setImageDrawable(getResources().getDrawable(getDrawable()));
    }


    protected abstract int getLayout();

    protected abstract String getTitleTextNoVideo();

    protected abstract String getDescriptionNoVideo();

    protected abstract int getDrawable();

    /**
     * The arguments given to the detail fragment hold only the flag marking that it was opened
     * from a browse screen. It is opened under the tag "DetailsScreen".
     */
    public static void goToDetailVideo(String videoId, Tab tab) {
        Bundle args = new Bundle();
        args.putBoolean(OPEN_DETAIL_VIDEO_FROM_BROWSE_SCREEN_FLAG, true);
        BaseVideoDetailScreenFragment fragment = BaseVideoDetailScreenFragment.newInstance(videoId);
        fragment.setArguments(args);
        FullScreenNavigator.open(fragment, "DetailsScreen");
    }
}
