package com.brideno.refactor.adapter;

/**
 * Told when a row's video is missing because no videos are loaded yet, so the list can be
 * refreshed once they are.
 */
public interface AutoUpdateErrorNullVideoTab {
    /**
     * Called from every bind of a row whose video is missing, so it may run many times before the
     * videos arrive.
     */
    void onErrorNullVideo();
}
