// Stand-in for react-native-linear-gradient (React Native package, not served): registers nothing, as no JS runs here.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, registers a view manager.
 */
public class LinearGradientPackage implements ReactPackage {
}
