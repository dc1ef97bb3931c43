// Stand-in for react-native-device-info (React Native package, not served): registers nothing, as no JS runs here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
