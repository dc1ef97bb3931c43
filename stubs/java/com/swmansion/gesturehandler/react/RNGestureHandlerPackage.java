// Stand-in for react-native-gesture-handler (React Native package, not served): registers nothing, as no JS runs here.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
