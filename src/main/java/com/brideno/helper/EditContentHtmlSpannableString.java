package com.brideno.helper;

import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.Arrays;

/**
 * Wraps description HTML in a page that loads the given font from the app's assets.
 */
public class EditContentHtmlSpannableString {
    /**
     * CSS text colour of the descriptions; set from the app properties by GetPropertiesApp.init.
     */
    public static String color;

    /**
     * Uses the shared colour, so GetPropertiesApp.init must have run first.
     */
    public static String finalHtml(String html, String fontPath, int sizePx) {
        return finalHtml(html, fontPath, sizePx, color);
    }

    /**
     * The HTML with the links Linkify found in it made anchors; a URL inside a tag, an anchor or a
     * style block is left as it is.
     */
    public static String withLinks(Spanned html) {
        StringBuilder result = new StringBuilder(html);
        URLSpan[] spans = html.getSpans(0, html.length(), URLSpan.class);
        // Spans are handled from the last to the first, so inserting tags never moves the start of
        // a span not yet handled.
        Arrays.sort(spans, (a, b) -> html.getSpanStart(b) - html.getSpanStart(a));
        for (URLSpan span : spans) {
            int start = html.getSpanStart(span);
            String before = result.substring(0, start);
            // Only the text before the link is tested. For example, a before ending in "<a href="
            // has an unclosed "<a ", so the URL is skipped.
            if (!inside(before, "<", ">") && !inside(before, "<a ", "</a>") && !inside(before, "<style", "</style>")) {
                // The closing tag goes in first, at the end, so start still points at the link
                // when the opening tag is inserted.
                result.insert(html.getSpanEnd(span), "</a>").insert(start, "<a href=\"" + span.getURL() + "\">");
            }
        }
        return result.toString();
    }

    private static boolean inside(String before, String open, String close) {
        // lastIndexOf gives -1 when absent. With no opening string in before, this is always
        // false.
        return before.lastIndexOf(open) > before.lastIndexOf(close);
    }

    /**
     * Example: fontPath "Body" and size 16 load fonts/Body.ttf from the assets at 16px. Values are
     * inserted as given.
     */
    public static String finalHtml(String html, String fontPath, int size, String color) {
        return "<html>\n<head>\n<style type=\"text/css\">\n"
                + "@font-face { font-family: BodyFont; src: url(\"file:///android_asset/fonts/" + fontPath + ".ttf\"); }\n"
                + "body { font-family: BodyFont; font-size: " + size + "px; color: " + color + "; word-wrap: break-word; }\n"
                + "</style>\n</head>\n<body>\n" + html + "\n</body>\n</html>";
    }
}
