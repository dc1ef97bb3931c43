// Stand-in for react-native-pdf (React Native package, not served): registers nothing, as no JS runs here.
package org.wonday.pdf;

import com.facebook.react.ReactPackage;

public class RCTPdfView implements ReactPackage {
}
