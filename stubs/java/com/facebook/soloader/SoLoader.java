// Stand-in for SoLoader (React Native's native-library loader, not served): there are no native
// React Native libraries to load on the JVM.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
