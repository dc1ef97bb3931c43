// Stand-in for react-native-orientation (React Native package, not served): registers nothing, as no JS runs here.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
