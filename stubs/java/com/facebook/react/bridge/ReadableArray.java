// Stand-in for React Native (not served): a JS array handed to a native module method.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
