/*
 * Contract for reporting a download's progress, completion or failure, tagged by callback id.
 */
package com.brideno.core.details_video;

public interface DownloadCallback {
    void onDownloadProgress(int progress);
    void onCompleted();
    void onFailed(String message);
    String getCallbackId();
}
