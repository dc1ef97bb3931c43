/*
 * Base view holder for section headers. The constructor finds the title TextView, zeroes its
 * margins for one named style, picks a FontHandler style by app id and applies the primary colour.
 * Subclasses get a title from one of the getTitle overloads and pass it to setupTitleView, which
 * either shows it or hides the view. The Video overload also reports a missing video through the
 * AutoUpdateErrorNullVideoTab callback while no videos are loaded; in every other case it drops
 * that callback.
 */
package com.brideno.refactor.viewHolder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseSectionHeaderHolder<T> extends BaseHolder<T> {

    private TextView titleText;
    private AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab;

    public BaseSectionHeaderHolder(View itemView, String styleName, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
        super(itemView);
        this.titleText = itemView.findViewById(R.id.title_text);

        // styleName must not be null. For this style the title takes the full width with no
        // margins, replacing the layout params it had before.
        if(styleName.equals("Videos (Large Thumbnails Top Title)")){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            titleText.setLayoutParams(layoutParams);

        }

        this.autoUpdateErrorNullVideoTab = autoUpdateErrorNullVideoTab;

        // The app id picks which FontHandler style the title uses; every other app gets style 3.
        if(LVATabUtilities.getAppId().equals("OmLifeLiving")) {
            FontHandler.setupFont(titleText, 4);
        } else {
            FontHandler.setupFont(titleText, 3);
        }
        titleText.setTextColor(GetPropertiesApp.getPrimaryItemHEX());

    }

    @Override
    public void bind(T data, int position) {
        super.bind(data, position);
    }

    protected void setupTitleView(String title) {
        // Null and empty titles both hide the view with GONE, so it takes no space in the header.
        if (!TextUtils.isEmpty(title)) {
            // The HTML is parsed once to plain text so its newlines can be stripped; the plain
            // text is shown as it is, so decoded entities are not read as markup.
            title = Html.fromHtml(title).toString();
            title = title.replace("\n", "");

            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the header text only for the three section-header child ids; any other TabItem
     * yields null, which makes setupTitleView hide the title.
     */
    protected String getTitle(TabItem data) {
        // For latest, featured and author headers only
        if (data.getChildId().equals("sectionHeaderLatestVideos") ||
                data.getChildId().equals("sectionHeaderFeaturedCollections") ||
                data.getChildId().equals("sectionHeaderAuthors")) {
            return data.getSectionHeader();
        }
        return null;
    }

    protected String getTitle(Video data) {
        String title = null;
        if (data == null) { // Video is missing
            // A null video while vidAppVideos is empty is reported to the callback; when videos
            // are loaded, the callback is dropped and only this title is hidden.
            if(LVATabUtilities.vidAppVideos.size() == 0) {
                if(this.autoUpdateErrorNullVideoTab != null) {
                    this.autoUpdateErrorNullVideoTab.onErrorNullVideo();
                }
            } else {
                this.autoUpdateErrorNullVideoTab = null;
                this.titleText.setVisibility(View.GONE);
            }
        } else {
            // Clearing the callback here means later null videos in this holder no longer trigger
            // it.
            this.autoUpdateErrorNullVideoTab = null;
            title = data.getDescription();
        }

        return title;
    }
}
