package com.brideno.react.nativeModule;

import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * UI implementation provider handed to the React instance builder by RNHostSingleton.
 */
public class ReactNativeUIImplementationProvider extends UIImplementationProvider {
}
