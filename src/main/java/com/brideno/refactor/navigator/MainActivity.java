package com.brideno.refactor.navigator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brideno.audio.MiniAudioControllerFragment;
import com.brideno.browse.AboutFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.PagerAdapter;
import com.brideno.core.AboutTab;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.IntegrationYouTube;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVAInAppPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewFragment;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.FilterTab;
import com.brideno.react.MyLibraryFullScreen;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.leftmenu.BaseLeftMenuHandler;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.request.GettingAppDataUseCase;
import com.brideno.refactor.webview.AutoLoginWebview;
import com.brideno.refactor.webview.LVAWebTab;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * The main screen: one page per main tab of the app data with the tab bar below, the "More" page
 * for the tabs that do not fit, the left drawer, the sign-in overlay, the mini audio player and
 * the full-screen container above it all.
 */
public class MainActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * PLAY while the activity is in the foreground.
     */
    public enum Status {
        PLAY, PAUSE
    }

    /**
     * The app data of the app id: basic info, and every tab and video keyed by its id.
     */
    private static final String APP_DATA_PATH = "app_data?app_id=";

    private final GettingAppDataUseCase appDataUseCase = new GettingAppDataUseCase();
    /**
     * Receivers match this exact action string.
     */
    private static final String VIDEOS_LOADED_ACTION = "error_null_video_action";

    /**
     * Stays PAUSE until the first onResume.
     */
    public Status status = Status.PAUSE;

    private DrawerLayout drawerLayout;
    private BaseLeftMenuHandler leftMenuHandler;
    private SlidingTabLayout slidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: fragments restored during onCreate already reach the activity through it. A
        // new main screen has no tabs until its app data is shown.
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.viewPager = null;
        // With no fragments, the first showAppData builds the tabs instead of refreshing fragments
        // of an earlier screen.
        TabLayoutNavigator.fragments = null;
        super.onCreate(savedInstanceState);
        LVATabUtilities.setupVolley();
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        leftMenuHandler = BaseLeftMenuHandler.getInstance(drawerLayout, leftMenuListener);
        leftMenuHandler.updateSubscriptionView();

        slidingTabLayout = findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSelectedIndicatorColors(GetPropertiesApp.getTabBarTintHEX());

        // Registered before any tab view exists. Not recursive: it sees only fragments held
        // directly by this manager, which is where the pager adapter keeps the tab roots.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(tabRootViewIds, false);
        // replace, so a controller restored with the activity is swapped for the new one instead
        // of doubled.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mini_audio_controller, new MiniAudioControllerFragment())
                .commit();

        if (OnBoardingActivity.isFirstLoad) {
            // The result of this request is kept out of the forwarding in onActivityResult.
            startActivityForResult(new Intent(this, OnBoardingActivity.class), OnBoardingActivity.REQUEST_CODE_ON_BOARDING);
        }

        reloadAPIs();
    }

    /**
     * Loads the app data again and shows it; the tabs are built on the first load and their
     * screens refreshed with the new data afterwards. Without a connection the last answer is
     * used.
     */
    public void reloadAPIs() {
        appDataUseCase.dispose();
        appDataUseCase.execute(new DisposableObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                showAppData(response.toString());
            }

            @Override
            public void onError(Throwable e) {
                showLoadingError();
            }

            @Override
            public void onComplete() {
            }
        }, IntegrationVidApp.appBaseURL + APP_DATA_PATH + Uri.encode(LVATabUtilities.getAppId()));
    }

    private static class AppData {
        Map<String, String> appBasicInfo;
        Map<String, Tab> tabs;
        Map<String, Video> videos;
        /** The products on sale, by product id (the Google Play product id). */
        Map<String, Product> products;
    }

    private void showAppData(String json) {
        // An answer that arrives while the activity is finishing is dropped.
        if (isFinishing())
            return;
        // The answer must hold appBasicInfo, tabs and videos; only products may be absent.
        AppData appData = new Gson().fromJson(json, AppData.class);

        // Merged, not cleared: keys missing from this answer keep their earlier values. Tabs,
        // videos and products below are rebuilt from scratch.
        LVATabUtilities.appBasicInfo.putAll(appData.appBasicInfo);
        LVATabUtilities.vidAppTabs.clear();
        for (Map.Entry<String, Tab> entry : appData.tabs.entrySet()) {
            // Each tab, video and product takes its id from its key in the map.
            entry.getValue().setTabId(entry.getKey());
            LVATabUtilities.vidAppTabs.put(entry.getKey(), entry.getValue());
        }
        LVATabUtilities.vidAppVideos.clear();
        TodayVideoHandler todayVideoHandler = new TodayVideoHandler();
        for (Map.Entry<String, Video> entry : appData.videos.entrySet()) {
            entry.getValue().setVideoId(entry.getKey());
            LVATabUtilities.vidAppVideos.put(entry.getKey(), entry.getValue());
            // Every video is offered to the Today list with its tag and upload date.
            todayVideoHandler.setupTodayTabItem(entry.getValue().getTag(), entry.getValue().getDateUploaded(), entry.getValue());
        }

        // Cleared even when the answer has no products, so none from an earlier answer stay on
        // sale.
        BillingHandler.getInstance().getVidAppProducts().clear();
        if (appData.products != null) {
            for (Map.Entry<String, Product> entry : appData.products.entrySet()) {
                entry.getValue().setProductId(entry.getKey());
                BillingHandler.getInstance().getVidAppProducts().put(entry.getKey(), entry.getValue());
            }
        }

        ArrayList<Tab> unsortedMainTabs = new ArrayList<>();
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // Only the string "1" marks a main tab.
            if ("1".equals(tab.getIsMainTab())) {
                unsortedMainTabs.add(tab);
            }
        }
        LVATabUtilities.mainTabs.clear();
        LVATabUtilities.loadMainTabsIntoList(0, unsortedMainTabs, LVATabUtilities.mainTabs);

        // The basic info may name the language of the localized strings.
        LVATabUtilities.readLocalizedStringsFile();
        // Set only after tabs, videos, products and localized strings are all in place.
        LVATabUtilities.isDoneLoadData = true;

        if (LVATabUtilities.getDataSource().equals("VHX")) {
            // The collection pages are appended to these lists, so a reload starts them afresh.
            LVATabUtilities.vhxCollections = null;
            LVATabUtilities.vhxCategories = null;
            LVATabUtilities.getVHXData("products");
        }
        IntegrationYouTube.getYouTubePlaylists();

        // Built once per activity. Later answers refresh the existing tab screens instead of
        // building new ones.
        if (TabLayoutNavigator.isNullFragments()) {
            setupTabs();
        } else {
            for (Fragment fragment : TabLayoutNavigator.getFragments()) {
                TabLayoutNavigator.refreshFragment(fragment);
            }
        }
        leftMenuHandler.setupSignInAndSignOutButton();
        leftMenuHandler.updateSubscriptionView();
        // Lists drawn while no videos were loaded, and the Today lists, are drawn again.
        sendBroadcast(new Intent(VIDEOS_LOADED_ACTION));
        sendBroadcast(new Intent(TodayCollectionOrVideoTab.ACTION_TODAY_REFRESH));
    }

    /**
     * Root fragment per main tab. When there are more tabs than slots along the bottom, the last
     * slot is the "More" page and the remaining tabs follow it in the array, opened from its list.
     */
    private void setupTabs() {
        // Example with 5 slots and 7 main tabs: tabs 1-4 are normal and tabs 5-7 are made inside.
        // More is inserted at index 4, giving 8 fragments, and the pager shows the first 5 (tabs
        // 1-4 and More). With 5 tabs or fewer there is no More page.
        int maxTabs = LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom();
        ArrayList<Fragment> rootFragments = new ArrayList<>();
        for (Tab tab : LVATabUtilities.mainTabs) {
            // The tabs past the bottom slots open inside the "More" page's stack.
            rootFragments.add(createRootFragment(tab, LVATabUtilities.mainTabs.size() > maxTabs && rootFragments.size() >= maxTabs - 1));
        }
        // At this point rootFragments holds exactly one fragment per main tab.
        if (rootFragments.size() > maxTabs) {
            rootFragments.add(maxTabs - 1, new LVATabBarOverflowTab());
        }
        // Set before the pager gets its adapter, so tabRootViewIds already knows the root
        // fragments when their views are created.
        TabLayoutNavigator.fragments = rootFragments.toArray(new Fragment[0]);

        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < Math.min(rootFragments.size(), maxTabs); i++) {
            pagerAdapter.add(rootFragments.get(i));
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Every page stays alive, so each tab keeps its own stack of screens.
        viewPager.setOffscreenPageLimit(Math.max(1, pagerAdapter.getCount()));
        LVATabUtilities.viewPager = viewPager;
        slidingTabLayout.setViewPager(viewPager);
        // Hidden only here. After a failed first load, the loading view stays until a retry
        // succeeds.
        findViewById(R.id.main_loading).setVisibility(View.GONE);
    }

    private Fragment createRootFragment(Tab tab, boolean inside) {
        String tabId = tab.getTabId();
        // Checked before the template name, so template id "18" opens FilterTab whatever its name.
        if ("18".equals(tab.getTemplateId())) {
            return FilterTab.newInstanceInTabLayout(tab.getTemplateName(), tabId);
        }
        switch (tab.getTemplateName()) {
            case "About":
                return AboutTab.newInstance(tabId);
            case "Website":
                // A LoginURL takes precedence over a per-tab settings file.
                if (!TextUtils.isEmpty(tab.getProperties().get("LoginURL"))) {
                    Bundle args = new Bundle();
                    args.putString(LVAFragment.TAB_ID, tabId);
                    AutoLoginWebview autoLoginWebview = new AutoLoginWebview();
                    autoLoginWebview.setArguments(args);
                    return autoLoginWebview;
                }
                // A web tab with a settings file of its own (properties_tab<N>, N its place among
                // the main tabs) is shown by LVAWebViewFragment, which reads the file by that number.
                int tabNumber = LVATabUtilities.mainTabs.indexOf(tab);
                if (!LVATabUtilities.getTabProperties(tabNumber, -1, -1).isEmpty()) {
                    LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
                    webViewFragment.setTabNumber(tabNumber);
                    return webViewFragment;
                }
                return LVAWebTab.newInstance(tabId);
            case "Library":
                return GetPropertiesApp.isShowMyLibraryCustomPlaylists()
                        ? MyLibraryFullScreen.newInstance(tabId) : BrowseTab.newInstanceInTabLayout(tabId, 0);
            case "Search":
                return FilterTab.newInstanceInTabLayout(tab.getTemplateName(), tabId);
            case "Profile":
                return ProfileScreen.newInstance(tabId);
            case "CalendarView":
                return CalendarFragment.newInstance(tabId);
            case "Circuit":
                return CircuitFragment.newInstance(tabId);
            case "Today":
                return TodayCollectionOrVideoTab.newInstance(tabId);
            default:
                // inside affects only the default ModularTab. Named templates past the bottom
                // slots are created the same way as those in the bar.
                return inside ? ModularTab.newInstanceInside(tabId) : ModularTab.newInstance(tabId);
        }
    }

    /**
     * Screens pushed onto a tab go into the view of the tab's root fragment, found by its id; a
     * root view that has none gets one.
     */
    private final FragmentManager.FragmentLifecycleCallbacks tabRootViewIds = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
            // Only views without an id are changed, and only for fragments in the current tab
            // array. Every such root gets the same id.
            if (v.getId() == View.NO_ID && !TabLayoutNavigator.isNullFragments()
                    && Arrays.asList(TabLayoutNavigator.getFragments()).contains(f)) {
                v.setId(R.id.tab_root_container);
            }
        }
    };

    private void showLoadingError() {
        // At most one error dialog: the flag is static in LVATabUtilities and is set before the
        // dialog shows.
        if (LVATabUtilities.videoLoadingErrorAlreadyDisplayed || isFinishing())
            return;
        LVATabUtilities.videoLoadingErrorAlreadyDisplayed = true;
        ShowDialogMessage.showDialog(this,
                LVATabUtilities.getLocalizedString(getString(R.string.no_internet_connection)),
                LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)),
                (dialog, which) -> {
                    // Cleared before retrying, so a retry that fails again can show the dialog.
                    LVATabUtilities.videoLoadingErrorAlreadyDisplayed = false;
                    reloadAPIs();
                },
                LVATabUtilities.getLocalizedString(getString(R.string.retry)),
                null,
                LVATabUtilities.getLocalizedString(getString(R.string.cancel)));
    }

    private final View.OnClickListener leftMenuListener = view -> {
        // The drawer closes before any item's action runs.
        closeDrawerLayout();
        int id = view.getId();
        if (id == R.id.favourites) {
            openMyLibrary(0);
        } else if (id == R.id.watchlist) {
            openMyLibrary(1);
        } else if (id == R.id.downloads) {
            openMyLibrary(2);
        } else if (id == R.id.audio) {
            openMyLibrary(3);
        } else if (id == R.id.library) {
            FullScreenNavigator.open(MyLibraryFullScreen.newInstance(""), "Library");
        } else if (id == R.id.profile) {
            FullScreenNavigator.open(ProfileScreen.newInstance(""), "Profile");
        } else if (id == R.id.subscription) {
            LVATabUtilities.openMySubscriptionsInGooglePlay();
        } else if (id == R.id.about) {
            FullScreenNavigator.open(AboutFragment.newInstance(), "About");
        } else if (id == R.id.support) {
            openWebPage(LVATabUtilities.getAppProperty("SupportURL"), "Support");
        } else if (id == R.id.faqs) {
            openWebPage(LVATabUtilities.getAppProperty("FAQURL"), "FAQs");
        } else if (id == R.id.tv_sign_in) {
            TabLayoutNavigator.showLoginScreen(true);
        } else if (id == R.id.sign_out) {
            // The same button signs out, offers a purchase, or opens the login screen, depending
            // on the sign-in state and what is on offer.
            if (CheckoutApp.loggedIn()) {
                signOut();
            } else if (Utilities.subscriptionBundlesOnOffer()) {
                // The "PurchaseScreen" tag gives this screen the slide-up animation in
                // FullScreenNavigator.
                FullScreenNavigator.open(OptionPurchaseFragment.newInstance(), "PurchaseScreen");
            } else {
                TabLayoutNavigator.showLoginScreen(true);
            }
        }
    };

    private void openMyLibrary(int position) {
        FullScreenNavigator.open(BrowseTab.newInstanceFullScreen(position), "BrowseTab");
    }

    private void openWebPage(String url, String tag) {
        LVAWebViewFragment webViewFragment = new LVAWebViewFragment();
        webViewFragment.setUrl(url);
        FullScreenNavigator.open(webViewFragment, tag);
    }

    /**
     * Forgets the customer, locks what the login had unlocked and tells the screens.
     */
    private void signOut() {
        // Every stored sign-in value is cleared before the broadcasts below, so the screens that
        // react to them already see the signed-out state.
        Utilities.saveExternalCustomerID("");
        Utilities.saveCustomerEmail("");
        SharedPreferences.storePassword(this, "");
        SharedPreferences.saveAccessToken("");
        LVATabUtilities.vidappCustomerId = "";
        // Unlocks are cleared either the Pivotshare way or the general way, never both.
        if (LVATabUtilities.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE)) {
            LVATabUtilities.clearUnlockProductsForPivotshare();
        } else {
            LVATabUtilities.clearUnlockProducts();
        }
        // VHX also forgets its customer id and marks every in-app purchase as not bought, saved at
        // once.
        if (LVATabUtilities.getDataSource().equals("VHX")) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("VHXCustomerID").apply();
            for (LVAInAppPurchase purchase : LVATabUtilities.inAppPurchases) {
                purchase.setPurchased(false);
            }
            LVATabUtilities.saveIAPPurchasedValues();
        }
        Utilities.sendActionUnlockVideos();
        sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        leftMenuHandler.setupSignInAndSignOutButton();
        leftMenuHandler.updateSubscriptionView();
    }

    public void openDrawerLayout() {
        leftMenuHandler.openDrawerLayout();
    }

    public void closeDrawerLayout() {
        leftMenuHandler.closeDrawerLayout();
    }

    public void removeNotification() {
        MiniAudioPlayerNotification.getInstance().remove();
    }

    public void pauseNotification() {
        MiniAudioPlayerNotification.getInstance().pause();
    }

    public void playNotification() {
        MiniAudioPlayerNotification.getInstance().play();
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        // The application must implement ReactApplication, or this cast throws ClassCastException.
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Results of requests a fragment started carry its index in the upper 16 bits and go back to
     * it; any other result (such as a screen reporting back when it closes) goes to the screen now
     * on top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: 0x10003 >> 16 is 1, so super alone handles it; 3 >> 16 is 0, so it is
        // forwarded. A negative code shifts to -1 and is not forwarded.
        if ((requestCode >> 16) == 0 && requestCode != OnBoardingActivity.REQUEST_CODE_ON_BOARDING) {
            Fragment top = getTopFragment();
            if (top != null) {
                top.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Fragment getTopFragment() {
        LVAFragment fullScreenFragment = FullScreenNavigator.getCurrentFragment();
        // The full-screen container lies above the tabs, so its screen counts as the top one
        // first.
        return fullScreenFragment != null ? fullScreenFragment : TabLayoutNavigator.getTheTopFragment();
    }

    /**
     * The drawer closes first; otherwise the screen on top may handle back itself (a web page
     * going back, a React screen).
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawerLayout();
            return;
        }
        Fragment top = getTopFragment();
        // A true return means the screen handled back itself.
        if (top instanceof LVAFragment && ((LVAFragment) top).onBackPressed()) {
            return;
        }
        invokeDefaultOnBackPressed();
    }

    /**
     * Closes the top full-screen screen, else the top screen of the current tab, else leaves.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native also calls this, through DefaultHardwareBackBtnHandler, when its JavaScript
        // side leaves back unhandled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FullScreenNavigator.back();
        } else if (TabLayoutNavigator.countFragments() > 0) {
            TabLayoutNavigator.back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = Status.PLAY;
        getCurrentReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = Status.PAUSE;
        getCurrentReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        appDataUseCase.dispose();
        getCurrentReactInstanceManager().onHostDestroy(this);
        // A newer MainActivity may already have set itself in its onCreate, so the reference is
        // cleared only while it still points here.
        if (LVATabUtilities.mainActivity == this) {
            LVATabUtilities.mainActivity = null;
        }
        super.onDestroy();
    }
}
