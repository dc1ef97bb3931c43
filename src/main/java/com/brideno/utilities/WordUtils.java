/*
 * Upper-cases the first letter of each run of letters, treating any non-letter, digits included,
 * as a break: "hello-world 2go" becomes "Hello-World 2Go"; null or empty input is returned
 * unchanged.
 */
package com.brideno.utilities;

import android.text.TextUtils;

public class WordUtils {
    public static String capitalize(String string) {
        if (TextUtils.isEmpty(string))
            return string;

        char[] chars = string.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isLetter(chars[i])) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                chars[i] = Character.toUpperCase(chars[i]);
                capitalizeNext = false;
            }
        }
        return new String(chars);
    }
}
