package com.brideno.helper;

/**
 * Wraps description HTML in a page that loads the given font from the app's assets.
 */
public class EditContentHtmlSpannableString {
    /**
     * CSS text colour of the descriptions; set from the app properties by GetPropertiesApp.init.
     */
    public static String color;

    public static String finalHtml(String html, String fontPath, int sizePx) {
        return finalHtml(html, fontPath, sizePx, color);
    }

    public static String finalHtml(String html, String fontPath, int size, String color) {
        return "<html>\n<head>\n<style type=\"text/css\">\n"
                + "@font-face { font-family: BodyFont; src: url(\"file:///android_asset/fonts/" + fontPath + ".ttf\"); }\n"
                + "body { font-family: BodyFont; font-size: " + size + "px; color: " + color + "; word-wrap: break-word; }\n"
                + "</style>\n</head>\n<body>\n" + html + "\n</body>\n</html>";
    }
}
