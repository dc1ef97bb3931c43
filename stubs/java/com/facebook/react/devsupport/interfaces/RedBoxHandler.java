// Stand-in for React Native (not served): developer error screen handler; developer support is off.
package com.facebook.react.devsupport.interfaces;

public interface RedBoxHandler {
}
