/*
 * Describes one audio resource attached to a parent item. It exposes the resource through IAudio
 * for playback, and to the download code as a RESOURCE download keyed by its resource id. Playback
 * uses the absolute form built by getFullUrl, while getUrl returns the stored value unchanged.
 */
package com.brideno.core;

import com.brideno.audio.IAudio;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.utilities.ObjectPool;

public class Resource implements IAudio {
    private String parentId;
    private String resourceId;
    private String title;
    private String type;
    private String url;
    private String urlImage;
    /**
     * Only changed through setResourcePlaying.
     */
    private boolean isResourcePlaying = false;
    private String parentType;


    public String getResourceId() {
        return ObjectPool.valueString(resourceId);
    }

    public void setResourceId(String id) {
        this.resourceId = id;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    @Override
    public String getDownloadId() {
        return getResourceId();
    }

    @Override
    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }


    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.RESOURCE;
    }

    public void setOriginalUrl(String url) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrlPlay() {
        // Playback gets the absolute URL rather than the stored one.
        return getFullUrl();
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isResourcePlaying() {
        return isResourcePlaying;
    }

    public void setResourcePlaying(boolean resourcePlaying) {
        isResourcePlaying = resourcePlaying;
    }

    /**
     * A url with no "http" anywhere in it is treated as relative. It is prefixed with the fixed
     * storage host and the app id, so "audio/a.mp3" becomes host/appId/audio/a.mp3. Any url
     * containing "http" is returned as is.
     */
    public String getFullUrl() {

        if (!url.contains("http")) {
            return String.format("https://storage.media-host.example/%s/%s", LVATabUtilities.getAppId(), url);
        }
        return url;
    }

    @Override
    public String getUrlImage() {
        return this.urlImage;
    }

    public void setUrlImage(String urlImage){
        this.urlImage = urlImage;
    }

    public boolean isMp3() {
        // Also true for "wav". The comparison is case-sensitive, so "MP3" gives false.
        return this.getType().equals("mp3") || this.getType().equals("wav");
    }
}
