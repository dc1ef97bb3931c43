package com.brideno.refactor.font;

/**
 * Fonts bundled in assets/fonts, named without the ".ttf" extension.
 */
public class GettingDefaultNameFontApp {
    public static String getNameFont(FontStyle style) {
        // The grouping matches GettingCustomNameFontFromAPI. BODY_MEDIUM has no own face and uses
        // the regular font.
        switch (style) {
            case HEADER:
            case SUB_HEADER:
            case BODY_BOLD:
                return "lato_bold";
            default:
                return "latoregular";
        }
    }
}
