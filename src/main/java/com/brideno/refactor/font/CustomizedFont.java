/*
 * Static getters that map each FontStyle to a Typeface loaded from assets/fonts under the name
 * FontHandler.getNameFont gives, cached per style in an EnumMap. LVATabUtilities.context must be
 * set before the first call.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;

import com.brideno.core.LVATabUtilities;

import java.util.EnumMap;
import java.util.Map;

/**
 * Typefaces of the font names FontHandler picks, loaded once from assets/fonts; null for a font
 * file that is missing.
 */
public class CustomizedFont {
    private static final Map<FontStyle, Typeface> typefaces = new EnumMap<>(FontStyle.class);

    public static Typeface getHeaderFont() {
        return getFont(FontStyle.HEADER);
    }

    public static Typeface getSubHeaderFont() {
        return getFont(FontStyle.SUB_HEADER);
    }

    public static Typeface getBodyFont() {
        return getFont(FontStyle.BODY);
    }

    public static Typeface getBodyMediumFont() {
        return getFont(FontStyle.BODY_MEDIUM);
    }

    public static Typeface getBodyBoldFont() {
        return getFont(FontStyle.BODY_BOLD);
    }

    private static Typeface getFont(FontStyle style) {
        // containsKey rather than a null check keeps a failed load cached as null, so it is never
        // retried.
        if (!typefaces.containsKey(style)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(LVATabUtilities.context.getAssets(), "fonts/" + FontHandler.getNameFont(style) + ".ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
            typefaces.put(style, typeface);
        }
        return typefaces.get(style);
    }
}
