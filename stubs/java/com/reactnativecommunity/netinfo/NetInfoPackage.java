// Stand-in for @react-native-community/netinfo (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
