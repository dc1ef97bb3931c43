/*
 * Four states; the detail screen treats PENDING and UNKNOWN alike.
 */
package com.brideno.refactor.download.data;

public enum DownloadStatus {
    DOWNLOADED,
    DOWNLOADING,
    PENDING,
    UNKNOWN
}
