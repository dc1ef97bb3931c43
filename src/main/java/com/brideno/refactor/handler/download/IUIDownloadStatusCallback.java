package com.brideno.refactor.handler.download;

/**
 * Screen side of a workout download.
 */
public interface IUIDownloadStatusCallback {
    void onPending();

    /**
     * Called only after the tab's handler has been removed from the handler map.
     */
    void onCompleted();

    void onFailed();

    void onErrorInternet();

    void onErrorNoSpaceLeft();

    void onProgress(int progress);
}
