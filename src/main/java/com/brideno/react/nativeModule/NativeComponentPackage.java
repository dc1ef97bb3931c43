package com.brideno.react.nativeModule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManager;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.search.SearchFragment;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for the JS bundle: the event emitter, the calendar callbacks and the
 * results of the search component.
 */
public class NativeComponentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // newInstance rather than getInstance, so the shared emitter is bound to this React
        // context.
        modules.add(LVARNEventEmitter.newInstance(reactContext));
        modules.add(new CalendarModule(reactContext));
        modules.add(new SearchModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package adds no native views, only modules.
        return Collections.emptyList();
    }

    /**
     * Called by the CalendarPicker screen with the picked date ("yyyy-MM-dd hh:mm:ss"). JS calls
     * arrive off the main thread, so the work is posted to it.
     */
    private static class CalendarModule extends ReactContextBaseJavaModule {

        CalendarModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            // The name JS uses to reach this module; changing it breaks the calls from the bundle.
            return "LVACalendar";
        }

        @ReactMethod
        public void completePreviously(final String videoId, final String dateSelected) {
            // Posted calls run on the main thread in the order they arrived.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Closes the picker first, so the result is handled on the screen beneath it.
                    FullScreenNavigator.back();
                    ScheduleAndTrackHandler.getInstance().onCompletePreviously(videoId, dateSelected);
                }
            });
        }
    }

    /**
     * Called by the Search component: with the typed words, and with the ids of the videos its
     * filter matches.
     */
    private static class SearchModule extends ReactContextBaseJavaModule {

        SearchModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "LVASearch";
        }

        /** Opens the search results in the current tab, or searches again in the open ones. */
        @ReactMethod
        public void search(final String words) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If a SearchView is open in either navigator, the new words go to it by
                    // broadcast instead of opening a second search screen.
                    if (TabLayoutNavigator.findFragmentByTag("SearchView") == null && FullScreenNavigator.findFragmentByTag("SearchView") == null) {
                        TabLayoutNavigator.add(SearchFragment.newInstance(words), "SearchView");
                    } else {
                        // Receivers read the words under SearchFragment.KEY_WORD.
                        LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.ACTION_SEARCH").putExtra(SearchFragment.KEY_WORD, words));
                    }
                }
            });
        }

        @ReactMethod
        public void showFilterResults(final ReadableArray videoIds) {
            // The ids are copied on the calling thread, before posting, into a list the fragment
            // can take.
            final ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < videoIds.size(); i++) {
                ids.add(videoIds.getString(i));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Every call adds a new Filter screen, even when one is already open.
                    TabLayoutNavigator.add(ShowListVideosFilterFragment.newInstance(ids), "Filter");
                }
            });
        }
    }
}
