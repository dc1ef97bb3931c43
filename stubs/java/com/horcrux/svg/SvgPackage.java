// Stand-in for react-native-svg (React Native package, not served): registers nothing, as no JS runs here.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
