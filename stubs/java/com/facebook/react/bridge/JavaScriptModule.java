// Stand-in for React Native (not served): a JS-side module native code can call into.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
