// Stand-in for react-native-fs (React Native package, not served): registers nothing, as no JS runs here.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
