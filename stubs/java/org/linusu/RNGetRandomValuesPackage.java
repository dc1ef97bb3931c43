// Stand-in for react-native-get-random-values (React Native package, not served): registers nothing, as no JS runs here.
package org.linusu;

import com.facebook.react.ReactPackage;

public class RNGetRandomValuesPackage implements ReactPackage {
}
