/*
 * Applies a typeface and text size to a TextView from an integer style code, and resolves font
 * names. setupFont sends the code through two switches: getTypeface picks one of the
 * CustomizedFont faces and getTextSize picks a size, where -1 leaves the view's size untouched.
 * The name lookups prefer the name from GettingCustomNameFontFromAPI and fall back to the app
 * default when that name is null or empty.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class FontHandler {
    public static void setupFont(TextView tv, int lvaStyle) {
        if (tv == null) return;

        tv.setTypeface(getTypeface(lvaStyle));

        // Example: code 3 gives the sub-header face at size 22. Code 12 falls to the body face and
        // -1, so only the face changes.
        int textSize = getTextSize(lvaStyle);
        if (textSize > 0) tv.setTextSize(textSize);
    }

    public static void setupFontForRest(TextView tv){
        if (tv == null) return;
        Typeface typeface = CustomizedFont.getBodyFont();
        if (typeface != null)
            tv.setTypeface(typeface);
    }

    /**
     * Codes 8, 9 and 10 have sizes in getTextSize but no case here, so they get the body face.
     */
    private static Typeface getTypeface(int styleFont) {
        switch (styleFont) {
            case 0:
            case 1:
            case 2:
                return CustomizedFont.getHeaderFont();
            case 3:
            case 4:
                return CustomizedFont.getSubHeaderFont();
            case 5:
            case 6:
            case 7:
                return CustomizedFont.getBodyMediumFont();
            case 11:
                return CustomizedFont.getBodyBoldFont();
            default:
                return CustomizedFont.getBodyFont();
        }
    }

    /**
     * Gives the same result as getNameFont(FontStyle.BODY).
     */
    public static String getStringPathBody1() {
        String name = GettingCustomNameFontFromAPI.getNameFontApi(FontStyle.BODY);
        if (TextUtils.isEmpty(name)) {
            name = GettingDefaultNameFontApp.getNameFont(FontStyle.BODY);
        }
        return name;
    }

    public static String getNameFont(FontStyle style) {
        String name = GettingCustomNameFontFromAPI.getNameFontApi(style);
        if (TextUtils.isEmpty(name)) {
            name = GettingDefaultNameFontApp.getNameFont(style);
        }
        return name;
    }

    private static int getTextSize(int styleFont) {
        switch (styleFont) {
            case 0:
                return 30;
            case 1:
            case 2:
                return 26;
            case 3:
                return 22;
            case 4:
                return 18;
            case 5:
            case 8:
            case 11:
                return 16;
            case 6:
            case 9:
                return 14;
            case 7:
                return 12;
            case 10:
                return 10;
            default:
                return -1;
        }
    }

}
