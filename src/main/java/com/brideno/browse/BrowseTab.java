/*
 * Hosts a pager of library pages (favourites, watchlist, video downloads, audio downloads) with a
 * matching tab strip, each shown only when its feature condition holds. onViewCreated builds tabs
 * and pages via setupContentView, then sets up the toolbar from the Tab stored under this
 * fragment's tab id. The adapter is attached later in setupView, which onCreateAnimation runs
 * either at once or after the enter animation.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.BaseFixScreenFragment;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class BrowseTab extends BaseFixScreenFragment implements View.OnClickListener {
	/**
	 * Holds the logical start page, 0 to 3 in the order favourites, watchlist, downloads, audio,
	 * which setupContentView remaps.
	 */
	private static final String POSITION = "position";
	private static final String ISFIXSCREEN = "is_fix_screen";
	PagerAdapter pagerAdapter;
	/**
	 * Starts as the logical position and is remapped to the index among the tabs actually shown.
	 */
	private int currentItem;
	private ViewPager viewPager;
	private LVATabLayout tabLayout;
	/**
	 * Count of shown tabs, also used as the offscreen page limit so every page stays alive.
	 */
	private int numberItemTab;
	private ToolBarPresenter toolBarPresenter;

	/**
	 * No tab id is stored, so the toolbar falls back to a generic library Tab unless vidAppTabs
	 * has an entry under the empty id.
	 */
	public static BrowseTab newInstanceFullScreen(int position) {

		return newInstance("", position ,true);
	}

	public static BrowseTab newInstanceInTabLayout(String tabId, int position) {

		return newInstance(tabId, position, false);
	}

	private static BrowseTab newInstance(String tabId, int position, boolean isFixScreen) {
		Bundle 			args = new Bundle();

		args.putInt(POSITION, position);
		args.putString("tabId", tabId);
		args.putBoolean(ISFIXSCREEN , isFixScreen);
		BrowseTab fragment = new BrowseTab();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View    view = inflater.inflate(R.layout.fragment_browse, container, false);

		view.setBackgroundColor(GetPropertiesApp.getColorScheme());

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupContentView(view);

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		if (toolbar != null) {
			setupToolbar(toolbar);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean inOut, int nextAnim) {
		// When the superclass gives no animation, the nextAnim resource is loaded directly; 0
		// means none.
		Animation   animation = super.onCreateAnimation(transit, inOut, nextAnim);

		if (animation == null) {
			if (nextAnim != 0) {
				animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
			}
		}

		// On an enter animation the adapter is attached only after it ends plus 100 ms, and only
		// if vidAppTabs holds tabs; with no animation or on exit it is attached at once.
		if (animation != null && inOut) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().postDelayed(() -> {
						if (LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0) {
							setupView();
						}
					}, 100);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		} else {
			setupView();
		}

		return animation;
	}

	/**
	 * Needs setupContentView to have filled viewPager and pagerAdapter; the adapter is set first
	 * because the pager ignores setCurrentItem while it has no pages.
	 */
	protected void setupView() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentItem);
		viewPager.setOffscreenPageLimit(numberItemTab);
	}

	private void addTab(String title) {
		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(title);
		tabLayout.addTab(tab);
	}

	protected void setupContentView(View view) {
		viewPager = view.findViewById(R.id.view_pager);
		tabLayout = view.findViewById(R.id.tab_layout);

		numberItemTab = 0;
		currentItem = (getArguments() != null) ? getArguments().getInt(POSITION, 0) : 0;

		// When this tab is shown and the logical position names it, the position becomes its real
		// index. Example: favourites hidden, watchlist and downloads shown, position 2: watchlist
		// makes the count 1, downloads makes it 2 and currentItem 1. A remapped index never
		// exceeds its logical value, so a later check cannot move it again.
		if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
			addTab(GetPropertiesApp.getFavoritesLabel());
			numberItemTab++;
			if (currentItem == 0) {
				currentItem = numberItemTab - 1;
			}
		}

		if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
			addTab(GetPropertiesApp.getWatchlistLabel());
			numberItemTab++;
			if (currentItem == 1) {
				currentItem = numberItemTab - 1;
			}
		}

		if (ConditionUsingFeature.isShowSidebarDownloads()) {
			addTab(GetPropertiesApp.getDownloadsLabel());
			numberItemTab++;
			if (currentItem == 2) {
				currentItem = numberItemTab - 1;
			}
		}

		if(ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment()){
			addTab(GetPropertiesApp.getAudioDownloadLabel());
			numberItemTab++;
			if (currentItem == 3) {
				currentItem = numberItemTab - 1;
			}
		}

		// Selected before the listener below exists, so only the strip changes; setupView moves
		// the page.
		TabLayout.Tab tab = tabLayout.getTabAt(currentItem);
		if (tab != null) {
			tab.select();
		}

		// The two listeners mirror each other; reselecting the current tab or page raises no
		// selection event, so they do not loop.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int     position = tab.getPosition();
				viewPager.setCurrentItem(position, true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				TabLayout.Tab tab = tabLayout.getTabAt(position);
				if (tab != null) {
					tab.select();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Pages follow the same conditions and order as the tabs above, so tab i shows page i.
		pagerAdapter = new PagerAdapter(getChildFragmentManager());
		if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
			pagerAdapter.add(FavouritesFragment.newInstance());
		}

		if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
			pagerAdapter.add(WatchlistFragment.newInstance());
		}

		if (ConditionUsingFeature.isShowSidebarDownloads()) {
			pagerAdapter.add(VideoDownloadTab.newInstance());
		}

		if(ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment()){
			pagerAdapter.add(AudioDownloadedTab.newInstance());
		}
	}

	@Override
	public String getTabId() {
		if (getArguments() != null) {
			String	tabId = getArguments().getString("tabId");

			if (tabId != null) {
				return tabId;
			}
		}

		return "";
	}

	@Override
	public boolean isFixScreenFragment() {
		// The superclass result is ignored; missing arguments give false.
		super.isFixScreenFragment();
		return (getArguments() != null) ? getArguments().getBoolean(ISFIXSCREEN) : false;
	}

	private void setupToolbar(View toolBar) {
		// With no Tab under this id, a new one named with the localized library string is built.
		Tab 	tab = LVATabUtilities.vidAppTabs.get(getTabId());

		if (tab == null) {
			tab = new Tab();
			tab.setIsMainTab("");
			tab.setName(LVATabUtilities.getLocalizedString(getString(R.string.my_library)));
		}

		toolBarPresenter = new ToolBarPresenter(toolBar, tab);
		toolBarPresenter.setupToolbarView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.im_expand) {
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
		} else if (id == R.id.menu_button) {
			if (LVATabUtilities.mainActivity != null) {
				LVATabUtilities.mainActivity.openDrawerLayout();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared after disposal so a new view builds a fresh presenter.
		if (toolBarPresenter != null) {
			toolBarPresenter.dispose();
			toolBarPresenter = null;
		}

		super.onDestroyView();
	}
}
