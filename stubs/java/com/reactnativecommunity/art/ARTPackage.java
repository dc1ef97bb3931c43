// Stand-in for @react-native-community/art (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnativecommunity.art;

import com.facebook.react.ReactPackage;

public class ARTPackage implements ReactPackage {
}
