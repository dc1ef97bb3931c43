/*
 * Runs a filtered scan of the catalogue on RxJava's io scheduler and delivers the resulting
 * TabItem list to the caller's observer on the Android main thread. isListed is the filter
 * subclasses override. The default filter keeps non-audio videos, and each kept video must also
 * report DOWNLOADED from VideoDownloader. The survivors are sorted by title and turned into
 * TabItems whose positions follow that order. dispose() ends the latest subscription.
 */
package com.brideno.refactor.download.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Emits, on the main thread, the downloaded videos of the catalogue as TabItems ordered by
 * title; the files are checked in the background.
 */
public class GettingAllDownloadItemUseCase {

    /**
     * Holds the subscription from the most recent execute call; a later call replaces the
     * reference.
     */
    private Disposable disposable;

    public void execute(DisposableObserver<List<TabItem>> observer, Object params) {
        // Copies the values on the calling thread, so the background scan walks a fixed list.
        final List<Video> videos = new ArrayList<>(LVATabUtilities.vidAppVideos.values());
        disposable = Observable.fromCallable(new Callable<List<TabItem>>() {
            @Override
            public List<TabItem> call() {
                return getDownloadedItems(videos);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Filter hook; the audio subclass inverts it by returning isAudio.
     */
    protected boolean isListed(Video video) {
        return !isAudio(video);
    }

    /**
     * Static and package-visible so subclasses reuse it. It matches case-insensitively, e.g.
     * "Talk.MP3" is audio, and needs a non-null filename.
     */
    static boolean isAudio(Video video) {
        String filename = video.getOriginalFilename().toLowerCase();
        return filename.endsWith(".mp3") || filename.endsWith(".wav");
    }

    private List<TabItem> getDownloadedItems(List<Video> videos) {
        List<Video> downloaded = new ArrayList<>();
        for (Video video : videos) {
            // Each video's status is queried here, on the io thread, because the check touches the
            // files.
            if (isListed(video) && VideoDownloader.getInstance().getDownloadStatus(video) == DownloadStatus.DOWNLOADED) {
                downloaded.add(video);
            }
        }
        Collections.sort(downloaded, new Comparator<Video>() {
            @Override
            public int compare(Video first, Video second) {
                // Titles are compared ignoring case, so "apple" and "Apple" tie, and ties keep
                // their original order.
                return first.getTitle().compareToIgnoreCase(second.getTitle());
            }
        });
        List<TabItem> items = new ArrayList<>();
        for (Video video : downloaded) {
            TabItem item = new TabItem();
            item.setChildId(video.getVideoId());
            item.setType("video");
            // A missing tab id becomes "".
            item.setTabId(video.getTabId() != null ? video.getTabId() : "");
            item.setDataSource(video.getDataSource());
            // Positions follow the sorted order, 0, 1, 2 and so on.
            item.setPosition(items.size());
            items.add(item);
        }
        return items;
    }
}
