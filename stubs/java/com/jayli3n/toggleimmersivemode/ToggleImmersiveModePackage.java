// Stand-in for react-native-toggle-immersive-mode (React Native package, not served): registers nothing, as no JS runs here.
package com.jayli3n.toggleimmersivemode;

import com.facebook.react.ReactPackage;

public class ToggleImmersiveModePackage implements ReactPackage {
}
