// Stand-in for React Native (not served): lifecycle state of the React host.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE
}
