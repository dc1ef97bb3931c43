package com.brideno.refactor.download.usecase;

import com.brideno.core.Video;

/**
 * Emits the downloaded audio items (.mp3, .wav) of the catalogue as TabItems.
 */
public class GettingAllAudioDownloadItemUseCase extends GettingAllDownloadItemUseCase {

    /**
     * The reverse of the base class, which lists everything but audio.
     */
    @Override
    protected boolean isListed(Video video) {
        return isAudio(video);
    }
}
