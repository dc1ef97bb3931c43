// Stand-in for React Native (not served): a native view type offered to JS.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
