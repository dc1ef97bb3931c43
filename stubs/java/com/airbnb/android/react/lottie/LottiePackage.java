// Stand-in for lottie-react-native (React Native package, not served): registers nothing, as no JS runs here.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

/**
 * The library's package, unlike this one, registers a view manager.
 */
public class LottiePackage implements ReactPackage {
}
