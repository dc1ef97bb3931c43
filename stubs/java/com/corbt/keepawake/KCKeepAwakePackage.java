// Stand-in for react-native-keep-awake (React Native package, not served): registers nothing, as no JS runs here.
package com.corbt.keepawake;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, registers a native module.
 */
public class KCKeepAwakePackage implements ReactPackage {
}
