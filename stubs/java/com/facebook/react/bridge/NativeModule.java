// Stand-in for React Native (not served): a native module as JS would see it, by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
