// Stand-in for @react-native-community/async-storage (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
