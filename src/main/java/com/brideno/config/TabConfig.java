package com.brideno.config;

public class TabConfig {

    /**
     * True for the tile templates ("Videos (Tile View)", "Videos (Tile View - Title Below)",
     * "Videos (Landscape Tile View)"), which lay their items out in a grid.
     */
    public static boolean isGridLayoutDisplay(String templateName) {
        // A null template name is not a grid; the match is case-sensitive.
        return templateName != null && templateName.contains("Tile View");
    }
}
