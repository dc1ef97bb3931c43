// Stand-in for react-native-video (React Native package, not served): registers nothing, as no JS runs here.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, registers a view manager.
 */
public class ReactVideoPackage implements ReactPackage {
}
