/*
 * Enumerates three kinds of download target: video, resource, collection.
 */
package com.brideno.refactor.download.data;

public enum DataDownloadType {
    VIDEO,
    RESOURCE,
    COLLECTION
}
