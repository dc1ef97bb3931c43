/*
 * Coordinates collection downloads as a lazily created singleton. It holds a stack of collection
 * ids ready to download and one CollectionDownloadTask for the collection in progress. Start,
 * auto-resume and cancel paths check connectivity and the wifi-only setting, then create a task
 * for the next collection still stored as "waiting". Video and resource callbacks are forwarded to
 * the task. A finished collection is marked "downloaded", popped, and followed by the next. Cancel
 * and delete gather the affected collection ids, stop the running task if it is among them, remove
 * stored state, then try the next collection.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.usecase.DeleteResourceCollectionHelper;
import com.brideno.refactor.download.usecase.SettingUpCollectionDownloadHelper;

import java.util.Set;
import java.util.Stack;

public class CollectionDownloader {

    /**
     * Created on the first getInstance call.
     */
    public static CollectionDownloader instance;
    private CollectionDownloadTask collectionDownloadTask;
    /**
     * Collection ids in download order with the current one on top; executeDownloadTab drops
     * entries whose stored status is not "waiting".
     */
    private Stack<String> downloadCollectionIds;
    /**
     * Set when the user picks retry in the status-2 dialog and cleared when a video reports status
     * 3; while set, the next failure shows a toast instead of another dialog.
     */
    private boolean isRetried = false;

    private CollectionDownloader(){
    }
    public static CollectionDownloader getInstance(){
        if(instance == null){
            instance = new CollectionDownloader();
        }
        return instance;
    }
    /**
     * Deletable ids are computed while this root is still among the stored downloaded roots, then
     * the root is removed; false is returned on every path.
     */
    public boolean deleteDownloaded(IParamDownload paramDownload){

        Tab tab = null;
        if(paramDownload instanceof Tab){
            tab = (Tab)paramDownload;
        }else {
            tab = LVATabUtilities.vidAppTabs.get(paramDownload.getDownloadId());
        }
        if(tab == null){
            return false;
        }
        DeleteDownloadInfo deleteDownloadInfo = CollectionDownloadHelper.getDeletableCollectionIds(tab,
                DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());
        DownloadSharePreferences.getInstance().removeRootCollection(paramDownload.getDownloadId());
        handleRemoveAllCollectionIds(deleteDownloadInfo);
        Utilities.reloadDownloadFragment();
        return false;
    }

    /**
     * prepareDownload writes the waiting statuses first, so startDownload can find this collection
     * in the stored state.
     */
    public void executeDownload(IParamDownload paramDownload) {
        prepareDownload(paramDownload);
        startDownload();
    }

    public boolean startDownload() {
        LVATopToast.showNowDownload();
        // A new task starts only if there is no task or the current one has nothing outstanding;
        // otherwise the prepared collection stays stored as waiting for a later
        // downloadNextCollection.
        if(collectionDownloadTask == null || collectionDownloadTask.checkCompleteDownload()){
            downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
            if(downloadCollectionIds != null && downloadCollectionIds.size() > 0){
                // The top id is started without the stored-status check that executeDownloadTab
                // applies.
                String firstIdDownload =  downloadCollectionIds.peek();
                if(!TextUtils.isEmpty(firstIdDownload)){
                    Tab tab  = LVATabUtilities.vidAppTabs.get(firstIdDownload);
                    if(tab != null) {
                        collectionDownloadTask = new CollectionDownloadTask();
                        collectionDownloadTask.execute(tab);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true even when the tab cannot be resolved.
     */
    public boolean prepareDownload(IParamDownload paramDownload) {
        Tab tab = null;
        if(paramDownload instanceof Tab){
            tab = (Tab)paramDownload;
        }else {
            tab = LVATabUtilities.vidAppTabs.get(paramDownload.getDownloadId());
        }
        if(tab != null){
            SettingUpCollectionDownloadHelper.setupCollectionDownload(tab);
        }
        return true;
    }

    /**
     * With a paused task, resumes it if the network allows, else shows a pending toast and listens
     * for wifi; an active task returns true; a finished task moves on. Example: wifi-only on and
     * only mobile data connected, so isConnectedWifi is false and the method returns false.
     */
    public boolean autoDownloadPendingCollection(){
        if(collectionDownloadTask != null){
            if(collectionDownloadTask.isPause()){
                if(LVATabUtilities.isConnected()){
                    if(SharedPreferences.getDownloadViaWifiSetting( LVATabUtilities.context)){
                        if(LVATabUtilities.isConnectedWifi()){
                            LVATopToast.showNowDownload();
                            collectionDownloadTask.resume();
                            return true;
                        }
                    }else{
                        LVATopToast.showNowDownload();
                        collectionDownloadTask.resume();
                        return true;
                    }
                }
                LVATopToast.showPending();
                NetworkChangeReceiver.listenReconnectWifi( LVATabUtilities.context);

                return false;
            }
            if(!collectionDownloadTask.checkCompleteDownload()){
                return true;
            }
            downloadNextCollection();
            // downloadNextCollection may replace the task field, so this checks whichever task is
            // now current.
            return !collectionDownloadTask.checkCompleteDownload();
        }

        downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
        if(downloadCollectionIds != null && !downloadCollectionIds.isEmpty()){
            if(LVATabUtilities.isConnected()){
                if(SharedPreferences.getDownloadViaWifiSetting( LVATabUtilities.context)){
                    if(LVATabUtilities.isConnectedWifi()){
                        LVATopToast.showNowDownload();
                        executeDownloadTab(downloadCollectionIds);
                        return true;
                    }
                }else{
                    LVATopToast.showNowDownload();
                    executeDownloadTab(downloadCollectionIds);
                    return true;
                }
            }
            LVATopToast.showPending();
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        }
        return false;
    }

    public boolean cancelDownload(IParamDownload paramDownload) {
        Tab tab = null;
        if(paramDownload instanceof Tab){
            tab = (Tab)paramDownload;
        }else {
            tab = LVATabUtilities.vidAppTabs.get(paramDownload.getDownloadId());
        }
        if(tab == null){
            return false;
        }
        DeleteDownloadInfo deleteDownloadInfo = CollectionDownloadHelper.getDeletableCollectionIds(tab,
                DownloadSharePreferences.getInstance().getAllRootDownloadedCollection());
        if(collectionDownloadTask != null){
            Tab processTab = collectionDownloadTask.getTab();
            // The running task is cancelled only if its tab is among the collections being
            // removed.
            if(processTab != null && deleteDownloadInfo.tabIds.contains(processTab.getTabId()) ){
                collectionDownloadTask.cancel();
            }
        }

        DownloadSharePreferences.getInstance().removeRootCollection(paramDownload.getDownloadId());

        handleRemoveAllCollectionIds(deleteDownloadInfo);
        // A task cancelled above has cleared data and reports complete, so the next waiting
        // collection can start under the same network rules.
        if(collectionDownloadTask == null || collectionDownloadTask.checkCompleteDownload()){
            if(LVATabUtilities.isConnected()){
                if(SharedPreferences.getDownloadViaWifiSetting( LVATabUtilities.context)){
                    if(LVATabUtilities.isConnectedWifi()){
                        downloadNextCollection();
                    }
                }else{
                    downloadNextCollection();
                }
            }
        }
        // Returns false on every path.
        return false;
    }

    private void handleRemoveAllCollectionIds(DeleteDownloadInfo deleteDownloadInfo){
        // Each affected tab is removed along with the same set of video ids.
        if(deleteDownloadInfo.tabIds != null && deleteDownloadInfo.tabIds.size() > 0){
            for (String tabId : deleteDownloadInfo.tabIds) {
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if(tab != null){
                    DeleteResourceCollectionHelper.removeCollectionDownload(tab, deleteDownloadInfo.videoIds);
                }
            }
        }
    }

    public boolean hasDownloaded(IParamDownload paramDownload) {
        return getDownloadStatus(paramDownload) == DownloadStatus.DOWNLOADED;
    }

    public DownloadStatus getDownloadStatus(IParamDownload paramDownload){
        Tab tab = null;
        if(paramDownload instanceof Tab){
            tab = (Tab)paramDownload;
        }else {
            tab = LVATabUtilities.vidAppTabs.get(paramDownload.getDownloadId());
        }
        if(tab != null){
            return CollectionDownloadHelper.getCollectionDownloadStatus(tab);
        }
        return DownloadStatus.UNKNOWN;
    }

    public void onCollectionDownloaded(IParamDownload iParamDownload, int downloadStatus) {
        if(iParamDownload == null){
            return;
        }
        // Only status 3, the value CollectionDownloadTask passes when it finishes, is handled; the
        // id must match the stack top, so a late notification cannot pop another collection.
        if(downloadStatus == 3){
            if(downloadCollectionIds != null && downloadCollectionIds.size() > 0){
                String topCollectionId = downloadCollectionIds.peek();
                if(iParamDownload != null && !TextUtils.isEmpty(topCollectionId) && topCollectionId.equals(iParamDownload.getDownloadId())){
                    DownloadSharePreferences.getInstance().addPendingCollections(topCollectionId, "downloaded");
                    downloadCollectionIds.pop();
                    downloadNextCollection();
                }
            }
        }
    }
    /**
     * With an empty stack, the ids are fetched again from stored state and the download fragment
     * is reloaded even when nothing is found.
     */
    private void downloadNextCollection() {
        if(downloadCollectionIds != null && !downloadCollectionIds.isEmpty()){
            executeDownloadTab(downloadCollectionIds);
        }else{
            downloadCollectionIds = CollectionDownloadHelper.getCollectionReadyForDownload();
            if(downloadCollectionIds != null && downloadCollectionIds.size() > 0){
                executeDownloadTab(downloadCollectionIds);
            }
            Utilities.reloadDownloadFragment();
        }
    }
    /**
     * Example: stack top A stored "downloaded", then B "waiting": A is popped and B is started. A
     * null status ends the loop and that id is used, and an empty stack hands off to
     * downloadNextCollection.
     */
    private void executeDownloadTab(Stack<String> stack){
        String id = null;
        if(!stack.isEmpty()) {
            id = stack.peek();
            String status = DownloadSharePreferences.getInstance().getStatusCollection(id);
            /*
            Skip collections that are no longer waiting for download
             */
            while (status != null && !status.equals("waiting")){
                stack.pop();
                if(!stack.isEmpty()){
                    id = stack.peek();
                    status = DownloadSharePreferences.getInstance().getStatusCollection(id);
                }else{
                    id = null;
                    status = null;
                }
            }
        }

        if(!TextUtils.isEmpty(id)){
            Tab tab  = LVATabUtilities.vidAppTabs.get(id);
            if(tab != null) {
                collectionDownloadTask = new CollectionDownloadTask();
                collectionDownloadTask.execute(tab);
            }
        }else{
            downloadNextCollection();
        }
    }

    /**
     * Status 3 clears the retry flag and forwards completion; any other status pauses the task,
     * and status 1 waits for a reconnect instead of showing a dialog.
     */
    public void onVideoDownloaded(IParamDownload iParamDownload, int downloadStatus) {
        if(collectionDownloadTask == null || iParamDownload == null){
            return;
        }
        if(downloadStatus == 3){
            isRetried = false;
            collectionDownloadTask.onCompletedVideo(iParamDownload.getDownloadId());
        }else{
            collectionDownloadTask.pause();
            if(downloadStatus == 1){
                NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
                LVATopToast.showPending();
            }else{
                // If the failure follows a retry with no video completed since, it shows a toast
                // instead of another dialog.
                if(isRetried){
                    isRetried = false;
                    LVATopToast.showFail();
                }else if(downloadStatus == 2){
                    String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
                    String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));

                    String retry = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
                    String cancel = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
                    // Retry resumes from stored statuses and sets isRetried, so a further failure
                    // before any video completes shows only a toast.
                    ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, title, message, (dialogInterface, i) -> {
                            collectionDownloadTask.resume();
                            isRetried = true;
                    }, retry, (dialogInterface, i) -> {
                            // Cancel clears the task, cancels every pending collection through
                            // cancelDownload, then drops the task.
                            collectionDownloadTask.clearData();
                            cancelAllPendingDownloadCollection();
                            collectionDownloadTask = null;
                    }, cancel);
                }else{
                    String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_download_failed));
                    String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_cancel_or_retry_download));

                    String retry = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.retry));
                    String cancel = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel));
                    // Unlike the status-2 dialog, retry here leaves isRetried false, so another
                    // failure shows this dialog again.
                    ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, title, message, (dialogInterface, i) -> {
                            collectionDownloadTask.resume();
                    }, retry, (dialogInterface, i) -> {
                            collectionDownloadTask.clearData();
                            cancelAllPendingDownloadCollection();
                            collectionDownloadTask = null;
                    }, cancel);
                }
            }
        }
    }

    /**
     * Each pending id goes through cancelDownload, which removes its stored state and affected
     * collections.
     */
    private void cancelAllPendingDownloadCollection() {
        Set<String> pendingCollections = CollectionDownloadHelper.getAllPendingCollectionIds();
        if(pendingCollections != null){
            for (String pendingCollection : pendingCollections) {
                Tab tab = LVATabUtilities.vidAppTabs.get(pendingCollection);
                if(tab != null){
                    cancelDownload(tab);
                }
            }
        }
    }

    /**
     * Any status other than 3 only pauses the task, with no dialog or toast.
     */
    public void onResourceDownloaded(IParamDownload iParamDownload, int downloadStatus) {
        if(collectionDownloadTask == null || iParamDownload == null){
            return;
        }
        if(downloadStatus == 3){
            collectionDownloadTask.onCompletedResource(iParamDownload.getDownloadId());
        }else{
            collectionDownloadTask.pause();
        }
    }

    /**
     * The task picks the video or resource cancel path from the download type.
     */
    public void onVideoCanceled(IParamDownload iParamDownload) {
        if(collectionDownloadTask == null || iParamDownload == null){
            return;
        }
        collectionDownloadTask.onDownloadCanceled(iParamDownload);
    }
}
