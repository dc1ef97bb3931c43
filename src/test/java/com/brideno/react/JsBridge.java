package com.brideno.react;

import com.brideno.core.LVATabUtilities;
import com.brideno.react.nativeModule.NativeComponentPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of the JS bundle, which can't run here: a running React context in which the app's own
 * native modules are made, recording the events sent to JS, and calling native methods as JS does.
 */
public final class JsBridge extends ReactApplicationContext {
  /**
   * The first argument of each call made on a JS module, in call order.
   */
  public final List<String> events = new ArrayList<>();
  private final List<NativeModule> modules;

  public JsBridge() {
    super(LVATabUtilities.context);
    // The modules are made with this context, so the events they send are recorded here.
    modules = new NativeComponentPackage().createNativeModules(this);
  }

  @Override
  public boolean hasActiveCatalystInstance() {
    return true;
  }

  @Override
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // Any JS interface is answered by a proxy that records args[0] and returns null. A call with
    // no arguments or a non-String first argument throws.
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> events.add((String) args[0]) ? null : null));
  }

  /** The props the screen's React root view was last given. */
  public static android.os.Bundle props(androidx.fragment.app.Fragment screen) {
    return root(screen.getView()).getAppProperties();
  }

  /** The React root view inside the view. */
  public static com.facebook.react.ReactRootView root(android.view.View view) {
    // Depth-first search: the first root found wins, and null means there is none.
    if (view instanceof com.facebook.react.ReactRootView) {
      return (com.facebook.react.ReactRootView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        com.facebook.react.ReactRootView root = root(((android.view.ViewGroup) view).getChildAt(i));
        if (root != null) {
          return root;
        }
      }
    }
    return null;
  }

  /** Calls the native method as JS does, by module and method name. */
  public void call(String module, String method, Object... args) throws Exception {
    // Takes the first public method with that name, so overloads are not told apart. The arguments
    // must match its parameters, or invoke throws. An unknown module or method fails the test.
    for (NativeModule nativeModule : modules) {
      if (nativeModule.getName().equals(module)) {
        for (Method candidate : nativeModule.getClass().getMethods()) {
          if (candidate.getName().equals(method)) {
            candidate.setAccessible(true);
            candidate.invoke(nativeModule, args);
            return;
          }
        }
      }
    }
    throw new AssertionError("No native method " + module + "." + method);
  }
}
