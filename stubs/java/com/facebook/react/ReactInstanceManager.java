// Stand-in for React Native (not served): no JS engine runs on the JVM, so no React context is ever
// created and a back press, which JS would otherwise see first, goes straight back to the activity.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {

    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager() {
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /**
     * This only keeps the handler. React Native's manager also takes the activity and resumes its
     * React context.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.defaultBackButtonHandler = defaultBackButtonHandler;
    }

    /**
     * Empty here, whereas React Native's manager pauses its React context.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        defaultBackButtonHandler = null;
    }

    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }
}
