// Stand-in for React Native (not served): JSI modules; none here.
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
