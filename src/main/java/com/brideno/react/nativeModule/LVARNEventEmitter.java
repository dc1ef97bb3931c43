package com.brideno.react.nativeModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideno.utilities.ObjectPool;

/**
 * Tells the JS side that a list it shows has changed. The module made for the current React context
 * becomes the instance; until one exists, the instance has no context and sends nothing.
 */
public class LVARNEventEmitter extends ReactContextBaseJavaModule {

    private static LVARNEventEmitter instance;

    private final ReactApplicationContext reactContext;

    private LVARNEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Before React builds its module, this returns an instance with no context, whose sends do
     * nothing.
     */
    public static LVARNEventEmitter getInstance() {
        if (instance == null) {
            instance = new LVARNEventEmitter(null);
        }
        return instance;
    }

    /**
     * Called by NativeComponentPackage for each new React context; the newest module replaces the
     * instance.
     */
    static LVARNEventEmitter newInstance(ReactApplicationContext reactContext) {
        instance = new LVARNEventEmitter(reactContext);
        return instance;
    }

    @Override
    public String getName() {
        return "LVARNEventEmitter";
    }

    public void sendWatchListChanged() {
        emit(ObjectPool.RNEmit.WATCH_LIST_CHANGED);
    }

    public void sendFavoriteListChanged() {
        emit(ObjectPool.RNEmit.FAVORITE_LIST_CHANGED);
    }

    public void sendWatchedListChanged() {
        emit(ObjectPool.RNEmit.WATCHED_LIST_CHANGED);
    }

    private void emit(String eventName) {
        // With no context or no running JS instance, the event is dropped rather than queued.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, null);
        }
    }
}
