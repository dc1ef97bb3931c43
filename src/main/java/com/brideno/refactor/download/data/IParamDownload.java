/*
 * Describes a download target by its id and its DataDownloadType kind.
 */
package com.brideno.refactor.download.data;

public interface IParamDownload {
    String getDownloadId();

    DataDownloadType getDataDownloadType();
}
