package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.webview.LVAWebTab;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The indicator colors can be customized in two ways. The first and simplest is to provide an array
 * of colors via {@link #setSelectedIndicatorColors(int...)}. The alternative is via the
 * {@link TabColorizer} interface which provides you complete control over which color is used for
 * any individual position.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

    }

    private static final int TITLE_OFFSET_DIPS = 24;

    private int mTitleOffset;

    private int currentPosition;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;
    private boolean isPopToRootMoreTab = false;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);
        setBackgroundColor(GetPropertiesApp.getBgTabBarColor());
        // Converts 24 dp to pixels; a 2.0 density screen gives 48 px, which keeps a scrolled-to
        // tab from sitting against the left edge.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears old tab views first so calling this again does not duplicate tabs.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // Replaces the pager's listener; outside listeners only get events through
            // setOnPageChangeListener, which this listener forwards to.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            currentPosition = viewPager.getCurrentItem();
            populateTabStrip();
        }
    }

    /**
     * Creates the tab views, adding a "more" tab when there are more fragments than fit along the
     * bottom.
     */
    private void populateTabStrip() {
        mViewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        // When all fragments fit, every one gets a tab. Otherwise the last slot goes to the "more"
        // tab: with a maximum of 5 and 8 fragments, 4 tabs are created and the fifth is "more".
        int maxTab;
        if(TabLayoutNavigator.fragments.length<=LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom())
                maxTab = TabLayoutNavigator.fragments.length;
        else
                maxTab = LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom()-1;

        for (int i = 0; i < maxTab; i++) {
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            ImageView imageView;
            imageView = tabView.findViewById(R.id.tabIcon);
            // Assumes mainTabs has at least maxTab entries and that each has a non-null data
            // source and name.
            String url = "https://storage.appvendor.example/images/icons/" + LVATabUtilities.mainTabs.get(i).getIcon();

            Glide.with(LVATabUtilities.context).load(url).fitCenter().into(imageView);
            imageView.setColorFilter(Color.parseColor("#999999"));
            TextView title;
            title = tabView.findViewById(R.id.tabLabel);
            // Pivotshare tabs show only the label, without the icon
            if (LVATabUtilities.mainTabs.get(i).getDataSource().equals("Pivotshare")) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                imageView.setVisibility(View.GONE);
                title.setPadding(title.getPaddingLeft(), LVATabUtilities.dpToPx(10.0F), title.getPaddingRight(), LVATabUtilities.dpToPx(10.0F));
            }
                title.setText(LVATabUtilities.mainTabs.get(i).getName().toUpperCase());
            title.setTypeface(LVATabUtilities.getDefaultFont());
            // What a tap on the tab does
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView); // adding it to the strip is what shows the tab
            //Pivot
            if (i < maxTab && LVATabUtilities.mainTabs.get(i).getDataSource().equals("Pivotshare")) {
                if (i == (maxTab - 1)) {
                    View lineTab = tabView.findViewById(R.id.lineTab);
                    lineTab.setVisibility(View.GONE);
                } else {
                    View lineTab = tabView.findViewById(R.id.lineTab);
                    lineTab.setVisibility(View.VISIBLE);
                }
            }
        }
        // Uses the same condition as the overflow branch above, so the "more" tab is added exactly
        // when the last slot was reserved for it.
        if(TabLayoutNavigator.fragments.length>LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom()) {
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            ImageView imageView;
            imageView = tabView.findViewById(R.id.tabIcon);
            // A drawable named ic_action_overflow is used if the package has one; when the lookup
            // returns 0 the built-in icon is used.
            int resID = getResources().getIdentifier("ic_action_overflow", "drawable", getContext().getPackageName());
            if(resID!=0) {
                imageView.setImageDrawable(getResources().getDrawable(resID));
                imageView.setColorFilter(Color.parseColor("#999999"));
            }else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_horiz_white_24dp));
                imageView.setColorFilter(Color.parseColor("#999999"));
            }
            TextView title;
            title = tabView.findViewById(R.id.tabLabel);
            title.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.more_label)).toUpperCase());
            title.setTypeface(LVATabUtilities.getDefaultFont());

            // What a tap on the tab does
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView); // adding it to the strip is what shows the tab
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Out-of-range indices are ignored, which also covers the empty strip before population.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        // Updates the shared view properties for the chosen tab before the tabs are recoloured.
        LVATabUtilities.currentViewProperties = LVATabUtilities.getTabProperties(tabIndex, -1, -1);
        for (int i = 0; i < tabStripChildCount; i++) {
            View tabView = mTabStrip.getChildAt(i);
            TextView title = tabView.findViewById(R.id.tabLabel);
            ImageView tabIcon = tabView.findViewById(R.id.tabIcon);
            // Only the selected tab uses the tint color. The others are grey, and on Pivotshare
            // their text is near-white on the dark scheme and black otherwise.
            if(i==tabIndex){
                title.setTextColor(GetPropertiesApp.getTabBarTintHEX());
                tabIcon.setColorFilter(GetPropertiesApp.getTabBarTintHEX());
            }else{
                title.setTextColor(Color.parseColor("#999999"));
                tabIcon.setColorFilter(Color.parseColor("#999999"));
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    title.setTextColor("Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? Color.parseColor("#F2F2F2"): Color.BLACK);
                }
            }
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to 0. Every other position, or any mid-scroll state,
            // is shifted left by mTitleOffset.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    private SparseArray<String> mContentDescriptions = new SparseArray<String>();

    /**
     * A {@link ViewPager.OnPageChangeListener} class which contains the necessary calls back to the
     * provided {@link SlidingTabLayout} so that the tab position is kept in sync.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Scroll progress is converted to pixels: a 0.5 offset over a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator, so it is only
            // moved here when the pager is idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View child = mTabStrip.getChildAt(i);
                child.setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
            // Reaching the "more" page marks it. When the user then leaves for any other page, the
            // overflow stack is popped back to its root once.
            if(position == LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom()-1) {
                isPopToRootMoreTab = true;
            }else if(isPopToRootMoreTab){
                isPopToRootMoreTab = false;
                TabLayoutNavigator.popToRootMoreTab();
            }
        }

    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // The page shown before the tap, whether reached by a tap or a swipe.
                    currentPosition = mViewPager.getCurrentItem();
                    // Switches pages without animation, so there is no intermediate scroll through
                    // the pages in between.
                    mViewPager.setCurrentItem(i,false);
                    scrollToTab(i, 0);
                    Fragment fragment = TabLayoutNavigator.getTheTopFragment();
                    // Tapping the tab that is already current reloads the web tab on top instead
                    // of switching.
                    if(fragment instanceof LVAWebTab && currentPosition == i)
                        ((LVAWebTab)fragment).reloadUrl();
                    currentPosition = i;
                    return;
                }
            }

        }
    }

}
