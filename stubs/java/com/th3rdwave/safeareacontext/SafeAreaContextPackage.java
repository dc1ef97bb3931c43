// Stand-in for react-native-safe-area-context (React Native package, not served): registers nothing, as no JS runs here.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
