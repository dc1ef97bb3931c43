// Stand-in for React Native (not served): the context of a running JS instance. None ever runs on
// the JVM, so it never has an active instance and JS modules cannot be reached.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public boolean hasActiveCatalystInstance() {
        return false;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        throw new IllegalStateException("No JS instance runs here: " + jsInterface.getSimpleName());
    }
}
