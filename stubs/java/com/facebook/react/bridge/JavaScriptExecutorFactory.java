// Stand-in for React Native (not served): maker of the JS engine, which cannot run on the JVM.
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
