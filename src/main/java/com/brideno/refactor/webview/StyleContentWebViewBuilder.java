package com.brideno.refactor.webview;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the style block of a generated page: one @font-face rule per font the page names and
 * the app ships, and the body text colour.
 */
public class StyleContentWebViewBuilder {
    private static final String FONT_FOLDER = "fonts";
    private static final String FONT_ASSET_URL = "file:///android_asset/" + FONT_FOLDER + "/";

    private final Context context;
    private final Set<String> declaredFonts = new HashSet<>();
    private StringBuilder style;

    public StyleContentWebViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Must run before any other method, because style is null until then. It also forgets the
     * fonts of the last page, so a new page declares them again.
     */
    public void createStyle() {
        style = new StringBuilder("<style type=\"text/css\">\n");
        declaredFonts.clear();
    }

    /**
     * Font names may be quoted; a null path means the app's font assets, where only fonts that
     * exist as "<name>.ttf" get a rule. Each font is declared once.
     */
    public void addFontFace(String path, String[] fontFamilyNames) {
        String folder = path != null ? path : FONT_ASSET_URL;
        for (String fontFamilyName : fontFamilyNames) {
            // Removes escaped and plain quotes, so "&quot;lato_bold&quot;" and "'lato_bold'" both
            // become lato_bold.
            String name = fontFamilyName.replace("&quot;", "").replace("\"", "").replace("'", "").trim();
            // add() comes last, so a name is recorded only when its rule is written. A font with
            // no asset can be tried again later.
            if (!name.isEmpty() && (path != null || isFontAsset(name)) && declaredFonts.add(name)) {
                style.append("@font-face { font-family: '").append(name)
                        .append("'; src: url('").append(folder).append(name).append(".ttf'); }\n");
            }
        }
    }

    public void addColorText(String color) {
        style.append("body { color: ").append(color).append("; }\n");
    }

    public void endStyle() {
        style.append("</style>\n");
    }

    public String getStyle() {
        return style.toString();
    }

    /**
     * Lists the asset folder on every call. A listing error counts as no font.
     */
    private boolean isFontAsset(String name) {
        try {
            return Arrays.asList(context.getAssets().list(FONT_FOLDER)).contains(name + ".ttf");
        } catch (IOException e) {
            return false;
        }
    }
}
