/*
 * Holds watchlist entries; BrowseResponse ordering sorts them newest first.
 */
package com.brideno.core.api.modules.response;

import java.util.List;

public class WatchlistResponse {
    public List<BrowseResponse> responses;
}
