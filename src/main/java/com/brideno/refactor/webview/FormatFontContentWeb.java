/*
 * Wraps an HTML fragment in a full page whose style, built by StyleContentWebViewBuilder, declares
 * a font face for each inline font-family list in the fragment and, if given, a text colour.
 */
package com.brideno.refactor.webview;

import android.content.Context;

public class FormatFontContentWeb {
    private static final String FONT_FAMILY_TAG = "style=\"font-family:";
    private StyleContentWebViewBuilder builder;

    public FormatFontContentWeb(Context context) {
        this.builder = new StyleContentWebViewBuilder(context);
    }

    /**
     * Matches only the double-quoted form of the style attribute.
     */
    public static boolean isFontFamily(String html) {
        return html.contains(FONT_FAMILY_TAG);
    }

    /**
     * Wraps the content in an HTML page whose style declares the font faces
     * used in the content and the optional text colour.
     */
    public String formatFontContentWeb(String html, String colorText) {
        // createStyle must come first and endStyle last, with font faces and colour added between
        // them.
        this.builder.createStyle();
        int fontFamilyIdx = 1;
        int lengthHtml = html.length();
        StringBuilder sb = new StringBuilder(html);
        int beginIndex = 0;
        String[] fontFamilyNames;

        // Example: in <p style="font-family:Arial,Roboto;"> the tag is at 3, the name starts at 22
        // and the ';' is at 34, giving Arial and Roboto; the next search finds no tag (-1) and the
        // loop ends.
        while (beginIndex >= 0 && beginIndex < lengthHtml && fontFamilyIdx > 0) {
            fontFamilyIdx = sb.indexOf(FONT_FAMILY_TAG, beginIndex);
            // Searching from the match index means the next loop starts at the ';'.
            beginIndex = sb.indexOf(";", fontFamilyIdx);

            if (fontFamilyIdx > 0 && beginIndex > 0) {
                int fontFamilyNameBegin = fontFamilyIdx + FONT_FAMILY_TAG.length();
                String fontFamilyName = sb.substring(fontFamilyNameBegin, beginIndex);
                fontFamilyNames = fontFamilyName.split(",");
                this.builder.addFontFace(null, fontFamilyNames);
            }
        }

        if (colorText != null) {
            this.builder.addColorText(colorText);
        }

        this.builder.endStyle();

        return "<html>\n" +
                "<head>\n" + this.builder.getStyle() +
                "</head>\n" +
                "<body>\n" + sb +
                "</body>\n" +
                "</html>";
    }

    private String createIdTag(String idTag) {
        return " id=\"" + idTag + "\" ";
    }
}
