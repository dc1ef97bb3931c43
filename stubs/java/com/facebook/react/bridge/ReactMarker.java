// Stand-in for React Native (not served): performance markers; no tracing listeners exist here.
package com.facebook.react.bridge;

public class ReactMarker {

    public static void logMarker(ReactMarkerConstants name) {
    }
}
