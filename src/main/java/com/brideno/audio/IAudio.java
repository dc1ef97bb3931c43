/*
 * An audio item that AudioPlayerImpl plays: it streams getUrlPlay and shows getTitle in the
 * notification.
 */
package com.brideno.audio;

import com.brideno.refactor.download.data.IParamDownload;

/**
 * A playable, downloadable audio item.
 */
public interface IAudio extends IParamDownload {
    String getParentId();

    String getTitle();

    String getUrlPlay();

    String getUrlImage();
}
