// Stand-in for @react-native-community/viewpager (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;

public class RNCViewPagerPackage implements ReactPackage {
}
