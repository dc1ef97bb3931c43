// Stand-in for Facebook Infer annotations (shipped with React Native, not served): null assertion.
package com.facebook.infer.annotation;

public class Assertions {

    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new AssertionError();
        }
        return object;
    }
}
