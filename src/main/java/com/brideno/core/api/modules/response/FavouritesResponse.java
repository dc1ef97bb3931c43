/*
 * Holds favourites entries; BrowseResponse ordering sorts them newest first.
 */
package com.brideno.core.api.modules.response;

import java.util.List;

public class FavouritesResponse {
    public List<BrowseResponse> responses;
}
