/*
 * Builds a collection detail screen: a ViewPager of child fragments, optionally headed by a tab
 * strip, plus a thumbnail, all chosen from the Tab model looked up by this fragment's tab id.
 * onViewCreated finds the views and calls setupContent, which fills the pager adapter and counts
 * the tabs; setupView attaches that adapter to the pager using the count. The comments page is
 * wired to a CommentHandler, which calls back through the CommentCallbackHandler methods to adjust
 * padding and replace the comment list. A broadcast receiver registered in onAttach and
 * unregistered in onDetach refreshes the screen or the comments when videos are unlocked.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.brideno.browse.AboutCollectionFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.CommentCollectionFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;

public class CollectionDetailTab extends BaseCompleteAnimationListenerFragment implements CommentCallbackHandler {

    private UnlockOrLockVideos notificationUnlockVideos;
    private LVATabLayout tabLayout;
    private ViewPager viewPager;
    private CollectionDetailPagerAdapter pagerAdapter;
    /**
     * Count of pages added under the tab strip; reused as the pager's offscreen limit and as the
     * index of the comments tab.
     */
    private int numberItemTabs;
    /**
     * Set only when the tab has comments, so every use checks it for null.
     */
    private CommentCollectionFragment commentCollectionFragment;
    /**
     * Created only on the tab-strip path; onDestroyView checks it for null.
     */
    private CommentHandler commentHandler;

    public static CollectionDetailTab newInstance(String tabId) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which Android restores with the fragment when it is
        // recreated.
        args.putString("tabId", tabId);
        CollectionDetailTab fragment = new CollectionDetailTab();
        fragment.setArguments(args);
        return fragment;
    }

    public static CollectionDetailTab newInstance(String tabId, String templateName) {
        CollectionDetailTab fragment = newInstance(tabId);
        // getArguments is non-null here because newInstance(tabId) just set it; the template name
        // stored here overrides the Tab's own in getTemplateName.
        fragment.getArguments().putString("template_name", templateName);
        return fragment;
    }

    private void setupContent(Tab tab, View rootView) {

        boolean hasTabLayout = hasTabLayout(tab);

        pagerAdapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        // Stays 0 on the single-page path, which setupViewPager then passes as the offscreen
        // limit.
        numberItemTabs = 0;
        String tabId = getTabId();

        if (hasTabLayout) {
            String collectionOrVideoTitle;
            // Title choice: items only or items with video give the collections label, video only
            // gives the video label, neither gives the localized videos string.
            if ((tab.isItems() && !tab.isContainVideo())) {
                collectionOrVideoTitle = Utilities.getCollectionsScreenCollectionsLabel();
            } else if (!tab.isItems() && tab.isContainVideo()) {
                collectionOrVideoTitle = Utilities.getCollectionsScreenVideoLabel();
            } else if (tab.isItems() && tab.isContainVideo()) {
                collectionOrVideoTitle = Utilities.getCollectionsScreenCollectionsLabel();
            } else {
                collectionOrVideoTitle = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
            }
            // The main list is always the first page, so its tab is index 0.
            addTab(collectionOrVideoTitle, getCollectionOrVideoFragment(tab), true);
            numberItemTabs++;
            tabLayout.setVisibility(View.VISIBLE);
            // Links the strip to the pager here, before the optional About, Resources and Comments
            // tabs are added.
            setupTabLayout();

            commentHandler = new CommentHandler(rootView, tab, tabLayout, this);

            if (tab.hasAboutTab()) {
                // numberItemTabs is already 1 at this point, so this passes false for withIcon.
                addTab(Utilities.getCollectionsScreenAboutLabel(), AboutCollectionFragment.newInstance(tabId), numberItemTabs == 0);
                numberItemTabs++;
            }

            if (tab.hasResources()) {
                addTab(Utilities.getVideoDetailsScreenResourcesLabel(), ResourceCollectionFragment.newInstance(tabId), numberItemTabs == 0);
                numberItemTabs++;
            }

            if (tab.hasComments()) {
                // The tab title is the comments label followed by three dots.
                String tabCommentName = String.format("%s%s", Utilities.getVideoDetailsScreenCommentsLabel(), "...");
                commentCollectionFragment = CommentCollectionFragment.newInstance(tabId);
                commentCollectionFragment.setListener(commentHandler);

                addTab(tabCommentName, commentCollectionFragment, true);
                // Recorded before the increment, so it is the comments tab's index; with About and
                // Resources present it is 3.
                tabLayout.setPositionSpecialTab(numberItemTabs);
                numberItemTabs++;
            }
        } else {
            // Without tabs there is one untitled page and the strip is hidden.
            pagerAdapter.add(getCollectionOrVideoFragment(tab), "");
            tabLayout.setVisibility(View.GONE);
        }
        setupThumbnail(tab, rootView);
    }

    private void setupViewPager(int numberItemTabs, ViewPager viewPager, CollectionDetailPagerAdapter pagerAdapter) {

        viewPager.setAdapter(pagerAdapter);
        // With one page per tab each page stays alive; a value of 0 falls back to ViewPager's
        // minimum of 1.
        viewPager.setOffscreenPageLimit(numberItemTabs);
        viewPager.setCurrentItem(0);
    }

    protected SubNavChildCollectionOrVideoFragment getCollectionOrVideoFragment(Tab tab) {
        // The Today collection keeps its list to the day's videos, as the Today tab does.
        if (getTemplateName(tab).equals("Today")) {
            return ToDaySubNavFragment.newInstance(tab.getTabId());
        }
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            // An empty or missing template argument falls through to the plain fragment.
            if (!TextUtils.isEmpty(templateName)) {
                return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId(), templateName);
            }
        }
        return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId());
    }

    private void setupTabLayout() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setupThumbnail(Tab tab, View rootView) {
        ImageView thumbnail = rootView.findViewById(R.id.thumbnail);
        // Hidden unless the template is in the thumbnail list and a medium thumbnail URL exists.
        if (!isShowThumbnail(tab)) {
            thumbnail.setVisibility(View.GONE);
            return;
        }
        String thumbnailUrl = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnail.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load hides the image view instead of leaving an empty area.
                            if (thumbnail != null)
                                thumbnail.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its default handling after
                            // the listener.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Must match the template list in hasTabLayout: only these four templates show the
     * thumbnail and can have tabs.
     */
    private boolean isShowThumbnail(Tab tab) {
        String template = getTemplateName(tab);
        return template.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                template.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                template.equals("Videos (Collection Details Small Thumbnail)") ||
                template.equals("Videos (Collection Details Horizontal Scroll)");
    }

    private TabLayout.Tab addTab(String tabTitle, LVAFragment fragment, boolean withIcon) {
        // The adapter page and the strip tab are added together so tab index and page index stay
        // aligned; if either view is missing nothing is added and null is returned.
        if (tabLayout != null && pagerAdapter != null) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitle);
            pagerAdapter.add(fragment, tabTitle);
            tabLayout.addTab(tab);
            return tab;
        }
        return null;
    }

    private boolean hasTabLayout(Tab tab) {
        boolean hasTabLayout = false;
        String template = getTemplateName(tab);
        // Tabs appear only for these four templates and only if at least one of About, Comments or
        // Resources exists; a Small Thumbnail tab with none of them takes the single-page path.
        if (template.equals("Videos (Collection Details Large Thumbnail No Button)") ||
                template.equals("Videos (Collection Details Large Thumbnail With Button)") ||
                template.equals("Videos (Collection Details Small Thumbnail)") ||
                template.equals("Videos (Collection Details Horizontal Scroll)")) {
            hasTabLayout = tab.hasAboutTab() || tab.hasComments() || tab.hasResources();
        }
        return hasTabLayout;
    }

    protected String getTemplateName(Tab tab) {
        // A non-empty template_name argument wins over the Tab's own template.
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) return templateName;
        }
        // A null tab yields an empty string, so callers can call equals on the result without a
        // null check.
        return tab != null ? tab.getTemplateName() : "";
    }

    @Override
    protected void setupView() {
        // Both stay null when onViewCreated returned early for an unknown tab id, in which case
        // the pager is left without an adapter.
        if (viewPager != null && pagerAdapter != null) {
            setupViewPager(numberItemTabs, viewPager, pagerAdapter);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_collection_detail_tab;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab myTab = LVATabUtilities.vidAppTabs.get(getTabId());
        // No matching Tab leaves the screen empty; the pager and strip fields are not assigned.
        if (myTab == null) return;
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Dark mode decides the background first; otherwise the data source picks between white
        // and a light grey.
        view.findViewById(R.id.ln_content).setBackgroundColor(GetPropertiesApp.isDark ? Color.parseColor("#1A1A1A") :
                LVATabUtilities.getDataSource().equals( "Pivotshare") ? Color.WHITE : Color.parseColor("#F5F5F5"));
        if (tabLayout != null)
            setupContent(myTab, view);
    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never see the login screen; otherwise it depends on whether this tab is
        // locked until sign-in.
        if(!CheckoutApp.loggedIn() ){
            return isLockedUntilSignInTab(getTabId());
        }

        return false;
    }

    public void registerUnlockOrLockVideos() {
        // The same receiver instance is reused so unregister can remove exactly what was
        // registered.
        if (this.notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        try {
            // Registration is skipped when not attached, and registration errors are only printed.
            if (getContext() != null)
                getContext().registerReceiver(notificationUnlockVideos,
                        intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null && getContext() != null) {
            try {
                // Exceptions such as unregistering a receiver that was never registered are
                // ignored.
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister call in onDetach.
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onDestroyView() {
        // Lets the comment handler release its views before the fragment's view hierarchy is
        // destroyed.
        if (commentHandler != null) commentHandler.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int padding) {
        if (commentCollectionFragment != null)
            commentCollectionFragment.updatePaddingBottomForInboxComment(padding);
    }

    @Override
    public void onRevertPaddingBottomForListComment(int padding) {

    }

    @Override
    public void onUpdateComments(CommentsRepository commentsRepository, int positionComments) {
        if (commentCollectionFragment != null) {
            // Replaces the list with the repository's comments; positionComments is not used here.
            commentCollectionFragment.updateComments(commentsRepository.getComments());
        }
    }

    /**
     * Inner class so it can read this fragment's tab id and comments fragment.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {

        public UnlockOrLockVideos() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The Tab is looked up again on each broadcast and nothing happens if it is gone.
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

            if (tab == null) return;

            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {

                // Tabs that show only purchased content are rebuilt through the navigator; others
                // refresh only the comments fragment, if one exists.
                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(CollectionDetailTab.this);

                } else {
                    if (commentCollectionFragment != null) {
                        commentCollectionFragment.refreshData();
                    }
                }
            }


        }
    }


}
