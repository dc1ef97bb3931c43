package com.brideno.react.nativeModule;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for the JS bundle: the event emitter and the calendar callbacks.
 */
public class NativeComponentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(LVARNEventEmitter.newInstance(reactContext));
        modules.add(new CalendarModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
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
            return "LVACalendar";
        }

        @ReactMethod
        public void completePreviously(final String videoId, final String dateSelected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FullScreenNavigator.back();
                    ScheduleAndTrackHandler.getInstance().onCompletePreviously(videoId, dateSelected);
                }
            });
        }
    }
}
