package com.brideno.core.api.modules.response;

/**
 * One favourites or watchlist entry; entries sort newest first by the time they were added.
 */
public class BrowseResponse implements Comparable<BrowseResponse> {
    public String itemId;
    public String sourceItemId;
    public String videoId;
    public String sourceVideoId;
    /** Milliseconds since the epoch. */
    public long dateAdded;

    @Override
    public int compareTo(BrowseResponse other) {
        // The arguments are swapped so the larger dateAdded comes first: 200 sorts before 100.
        return Long.compare(other.dateAdded, dateAdded);
    }
}
