/*
 * Shows a list of video ids, passed as arguments, as a title-sorted results list under a header
 * with a count and a back button. Each id is looked up in LVATabUtilities.vidAppVideos, and ids
 * with no video are dropped. The rest become TabItems under a synthetic tab that feeds
 * FilterResultsAdapter. Header and title colors follow dark mode and the app's nav bar property.
 */
package com.brideno.refactor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FilterResultsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowListVideosFilterFragment extends BaseFragment{


    private List<String> videos;

    public ShowListVideosFilterFragment(){

    }

    public static ShowListVideosFilterFragment newInstance(ArrayList<String> videos) {
        Bundle args = new Bundle();
        // A null list is stored as empty, so the fragment reads a list back from its arguments.
        args.putStringArrayList("videos", videos== null ? new ArrayList<>(0) : videos);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments also fall back to an empty list.
        if (getArguments() != null) {
            videos = getArguments().getStringArrayList("videos");
        }else
            videos = new ArrayList<>(0);
        return setUpView(inflater, container);
    }

    private View setUpView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(getLayout(), container, false);

        LinearLayout content = view.findViewById(R.id.content);
        content.setBackgroundColor(getBackgroundColorHeaderBrowse());

        RecyclerView recyclerView = view.findViewById(R.id.list_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ImageView backImage = view.findViewById(R.id.browse_back);
        backImage.setBackgroundColor(getBackgroundColorHeaderBrowse());
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's back handling only while the fragment is
                // attached to an activity.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        backImage.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_expand_more));
        backImage.setColorFilter(GetPropertiesApp.getTextNormal());

        TextView tvTitleResults = view.findViewById(R.id.filter_nav_bar_tv);
        if (videos != null){
            // The count is of the ids passed in, before unknown ids are dropped. For example, 5
            // ids give "5 " followed by the localized results-found text.
            tvTitleResults.setText(videos.size()+ " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.results_found)));
        }

        // An empty or FFFFFF nav bar color gives the title the HighlightHEX color with a # prefix.
        // Any other nav bar color uses the text color resource.
        if (TextUtils.isEmpty(LVATabUtilities.getAppProperty("NavBarBackgroundHEX"))
                || LVATabUtilities.getAppProperty("NavBarBackgroundHEX").equals("FFFFFF")) {
            tvTitleResults.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
        } else {
            tvTitleResults.setTextColor(view.getResources().getColor(R.color.text));
        }
        tvTitleResults.setTypeface(LVATabUtilities.getCustomFont1());

        // This tab is built only to give the adapter a name, a main-tab flag and a template; it is
        // not put into vidAppTabs.
        Tab tab = new Tab();
        tab.setName("Filter");
        tab.setIsMainTab("1");
        tab.setTemplateName("Videos (Small Thumbnails)");

        FilterResultsAdapter adapter = new FilterResultsAdapter(inflater, tab, 3);
        List<TabItem> itemList = new ArrayList<>(videos.size());
        for (String videoId : videos)
        {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null)
            {
                // Each found video becomes a video item with tab id "-1" and the video id as child
                // id, keeping the video's data source.
                TabItem tabItem = new TabItem();
                tabItem.setDataSource(video.getDataSource());
                tabItem.setType("video");
                tabItem.setTabId("-1");
                tabItem.setChildId(videoId);
                itemList.add(tabItem);
            }
        }
        // Sorts by title with String.compareTo, so the order is case-sensitive and uppercase
        // letters sort before lowercase. An item whose video is missing sorts after the other.
        Collections.sort(itemList, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem o1, TabItem o2) {
                Video video1 = LVATabUtilities.vidAppVideos.get(o1.getChildId());
                Video video2 = LVATabUtilities.vidAppVideos.get(o2.getChildId());
                if (video1 == null) {
                    return 1;
                }else if (video2 == null){
                    return -1;
                }else
                    return video1.getTitle().compareTo(video2.getTitle());
            }
        });

        adapter.setDataSource(itemList);
        recyclerView.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),0,LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),1));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Near-black in dark mode and white otherwise; used behind both the content and the back
     * button.
     */
    private int getBackgroundColorHeaderBrowse() {
        if (GetPropertiesApp.isDark) {
            return Color.parseColor("#141414");
        } else
            return Color.WHITE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_show_list_videos_filter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
