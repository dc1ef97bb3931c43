// Stand-in for react-native-image-crop-picker (React Native package, not served): registers nothing, as no JS runs here.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
