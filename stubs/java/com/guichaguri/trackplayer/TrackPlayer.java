// Stand-in for react-native-track-player (React Native package, not served): registers nothing, as no JS runs here.
package com.guichaguri.trackplayer;

import com.facebook.react.ReactPackage;

public class TrackPlayer implements ReactPackage {
}
