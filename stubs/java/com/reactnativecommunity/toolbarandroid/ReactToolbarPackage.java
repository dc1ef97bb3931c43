// Stand-in for @react-native-community/toolbar-android (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnativecommunity.toolbarandroid;

import com.facebook.react.ReactPackage;

public class ReactToolbarPackage implements ReactPackage {
}
