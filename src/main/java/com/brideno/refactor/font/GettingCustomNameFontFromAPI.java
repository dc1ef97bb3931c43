package com.brideno.refactor.font;

import com.brideno.core.LVATabUtilities;

/**
 * Fonts configured for the app, named like the bundled ones: "CustomFont1" is the text font and
 * "CustomFont2" the bold one, matching the defaults behind LVATabUtilities.getCustomFont1 and
 * getCustomFont2. Null when the font is not configured.
 */
public class GettingCustomNameFontFromAPI {
    public static String getNameFontApi(FontStyle style) {
        // Header, sub-header and bold body use CustomFont2. BODY and BODY_MEDIUM fall through to
        // CustomFont1.
        switch (style) {
            case HEADER:
            case SUB_HEADER:
            case BODY_BOLD:
                return LVATabUtilities.appProperties.get("CustomFont2");
            default:
                return LVATabUtilities.appProperties.get("CustomFont1");
        }
    }
}
