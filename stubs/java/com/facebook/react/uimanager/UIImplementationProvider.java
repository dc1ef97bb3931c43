// Stand-in for React Native (not served): supplies the UI implementation of a React instance.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
