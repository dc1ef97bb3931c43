// Stand-in for react-native-reanimated (React Native package, not served): registers nothing, as no JS runs here.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
