/*
 * Downloads one collection (a Tab) from the statuses stored in DownloadSharePreferences. execute
 * starts every waiting image, pdf or mp3 resource at once and records its id in resourceIds. It
 * pushes the waiting child videos onto videoIds and downloads them one at a time from the top.
 * Completion and cancel callbacks remove ids and update stored statuses. Once both containers are
 * empty, completedDownload notifies LVADownloadManager and clearData nulls the containers and the
 * tab. pause makes video callbacks return early, and resume rebuilds the queues by running execute
 * again.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PNGDownloader;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

class CollectionDownloadTask {

    private Tab tab;
    /**
     * Ids handed to a resource downloader and not yet reported complete or canceled; the
     * collection cannot complete while this is non-empty.
     */
    private Set<String> resourceIds = new HashSet<>();
    /**
     * Waiting video ids; only the top id is downloading, and callbacks act only when their id
     * matches peek().
     */
    private Stack<String> videoIds = new Stack<>();
    /**
     * Set by pause, cleared by resume and clearData; while set, onCompletedVideo and
     * onVideoCanceled return without acting.
     */
    private boolean isPause;

    /**
     * The tab is stored before the null check, so getTab returns whatever was last passed in, even
     * null.
     */
    public void execute(Tab tab) {
        this.tab = tab;
        if(tab == null){
            return;
        }
        String statusCollection = DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId());
        /*
        Waiting means this collection is pending for download
         */
        if(!statusCollection.equals("waiting")){
            return;
        }
        if(tab.hasResources()){
            for (Resource resource : tab.getResources()) {
                if(resource == null){
                    continue;
                }
                String statusResource = DownloadSharePreferences.getInstance().getStatusResource(resource.getResourceId());
                /*
                Waiting means this resource is pending for download
                 */
                if(!statusResource.equals("waiting")){
                    continue;
                }
                String type = resource.getType();
                // Types outside png, jpeg, jpg, pdf and mp3 are neither started nor tracked, so
                // they never hold back completion.
                switch (type) {
                    case "png":
                    case "jpeg":
                    case "jpg":
                        PNGDownloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                    case "pdf":
                        PDFDownloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                    case "mp3":
                        Mp3Downloader.getInstance().startDownload(resource);
                        resourceIds.add(resource.getResourceId());
                        break;
                }
            }
        }

        if(tab.hasChildren()){
            for (TabItem item : tab.getItemList()) {
                // Children are resolved through the global video map, and items missing from it
                // are skipped.
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                if (video != null) {
                    String statusVideo = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                    if(statusVideo.equals("waiting")){
                        // Pushed in list order, so the last waiting child in the list is
                        // downloaded first.
                        videoIds.push(video.getVideoId());
                    }
                }
            }
        }
        // Runs even when no video was queued; with an empty stack and no tracked resources, the
        // collection is reported complete at once.
        downloadVideos();

    }

    /**
     * Starts only the top video; the next one is started from onCompletedVideo or onVideoCanceled,
     * which keeps video downloads sequential.
     */
    private void downloadVideos(){
        if(videoIds != null && !videoIds.empty()){
            String videoId = videoIds.peek();
            if(!TextUtils.isEmpty(videoId)) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                if (video != null) {
                    String statusVideo = DownloadSharePreferences.getInstance().getStatusVideo(videoId);
                    if (!TextUtils.isEmpty(statusVideo)  && statusVideo.equals("waiting")) {
                        VideoDownloader.getInstance().download(video);
                    } else {
                        // A top video whose stored status is no longer "waiting" is dropped, and
                        // the method recurses to the next id; an empty stack leads to the
                        // completion check.
                        videoIds.pop();
                        downloadVideos();
                    }
                }
            }
        }else{
            if(checkCompleteDownload()){
                completedDownload();
            }
        }
    }

    /**
     * A callback for any id other than the stack top is ignored, so a late callback cannot pop the
     * wrong video.
     */
    public void onCompletedVideo(String videoId) {
        if(isPause){
            return;
        }
        if(videoIds != null && !videoIds.isEmpty()){
            String topVideoId = videoIds.peek();
            if(!TextUtils.isEmpty(topVideoId) && topVideoId.equals(videoId)){
                DownloadSharePreferences.getInstance().addPendingVideos(topVideoId, "downloaded");
                videoIds.pop();
                if(!checkCompleteDownload()){
                    downloadVideos();
                }else{
                    completedDownload();
                }
            }
        }

    }

    public void onCompletedResource(String sourceId) {
        if(resourceIds != null && resourceIds.size() > 0){
            // The id is removed even if it was never tracked, but its status is stored only while
            // the set is non-empty.
            resourceIds.remove(sourceId);
            DownloadSharePreferences.getInstance().addPendingResource(sourceId, "downloaded");
        }

        if(checkCompleteDownload()){
            completedDownload();
        }
    }
    /**
     * Also true after clearData, because both containers are then null.
     */
    public boolean checkCompleteDownload(){
        return (resourceIds == null || resourceIds.size() == 0) && (videoIds == null || videoIds.size() == 0);
    }

    private void completedDownload() {
        LVADownloadManager.getInstance().triggerDownloaded(tab, 3);
        clearData();
    }

    /**
     * Nulls both containers, so a cleared task reports complete from checkCompleteDownload.
     */
    public void clearData(){
        if(resourceIds != null){
            resourceIds.clear();
            resourceIds = null;
        }
        if(videoIds != null){
            videoIds.clear();
            videoIds = null;
        }
        if(tab != null){
            tab = null;
        }
        isPause = false;
    }

    public void pause(){
        isPause = true;
    }
    public boolean isPause(){
        return isPause;
    }
    public void resume(){
        isPause = false;
        // Failed resources are still waiting, so the collection starts again from its stored state.
        if(tab != null){
            // Clearing first avoids duplicate ids, because execute re-adds every resource and
            // video still stored as "waiting".
            resourceIds.clear();
            videoIds.clear();
            execute(tab);
        }
    }

    /**
     * Download types other than VIDEO and RESOURCE are ignored.
     */
    public void onDownloadCanceled(IParamDownload paramDownload) {
        if(paramDownload.getDataDownloadType() == DataDownloadType.VIDEO){
            onVideoCanceled(paramDownload.getDownloadId());
        }else if(paramDownload.getDataDownloadType() == DataDownloadType.RESOURCE){
            onResourceCanceled(paramDownload.getDownloadId());
        }
    }

    /**
     * Unlike onCompletedResource, this removes the stored resource entry instead of marking it
     * "downloaded".
     */
    private void onResourceCanceled(String downloadId) {
        if(resourceIds != null && resourceIds.size() > 0){
            resourceIds.remove(downloadId);
            DownloadSharePreferences.getInstance().removeResource(downloadId);
        }
        if(checkCompleteDownload()){
            completedDownload();
        }
    }

    private void onVideoCanceled(String itemId) {
        if(isPause){
            return;
        }
        if(videoIds != null && !videoIds.isEmpty()){
            String topVideoId = videoIds.peek();
            if(!TextUtils.isEmpty(topVideoId) && topVideoId.equals(itemId)){
                DownloadSharePreferences.getInstance().removeVideo(topVideoId);
                videoIds.pop();
                if(!checkCompleteDownload()){
                    downloadVideos();
                }else{
                    completedDownload();
                }
            }
        }

    }

    public Tab getTab() {
        return tab;
    }

    /**
     * Pausing first means onVideoCanceled returns early if it is called while the top video is
     * being cancelled here.
     */
    public void cancel() {
        pause();
        if(videoIds != null && !videoIds.isEmpty()){
            String topVideoId = videoIds.peek();
            if(!TextUtils.isEmpty(topVideoId)){
                Video video = LVATabUtilities.vidAppVideos.get(topVideoId);
                if(video != null){
                    VideoDownloader.getInstance().cancelDownloadVideo(video);
                }
            }
        }
        clearData();
    }
}
