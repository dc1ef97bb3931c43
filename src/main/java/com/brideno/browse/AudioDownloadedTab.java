/*
 * Lists downloaded audio items, reusing BaseDownloadsFragment's list, progress bar and refresh
 * broadcast. It supplies a DownloadedAudioAdapter and loads its data through
 * GettingAllAudioDownloadItemUseCase. Each setupDataSource call shows the progress bar, creates
 * the use case if needed and executes it. The observer either fills the adapter or shows the empty
 * state, then disposes the use case and clears it, so the next refresh starts with a fresh
 * instance. Refreshes arrive through the "action_download_audio" local broadcast.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedAudioAdapter;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class AudioDownloadedTab extends BaseDownloadsFragment {

    private GettingAllAudioDownloadItemUseCase useCase;

    public static BaseDownloadsFragment newInstance() {
        Bundle args = new Bundle();
        AudioDownloadedTab fragment = new AudioDownloadedTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
        return new DownloadedAudioAdapter(inflater, tab, 3);
    }

    @Override
    protected void setupDataSource() {
        super.setupDataSource();
        // The use case is created lazily and nulled in onComplete, so a refresh that arrives while
        // a load is still running reuses the running instance.
        if (useCase == null) {
            useCase = new GettingAllAudioDownloadItemUseCase();
        }
        useCase.execute(new DisposableObserver<List<TabItem>>() {
            @Override
            public void onNext(List<TabItem> list) {
                // The list was hidden by showProgressBar, so it is shown again only when items
                // exist. The empty state needs an attached fragment with a view, since the result
                // can arrive after the view is gone.
                if (list.size() > 0) {
                    recyclerVideo.setVisibility(View.VISIBLE);
                    adapter.setDataSource(list);
                } else {
                    if (isAdded() && getView() != null) {
                        showNoVideo(getView());
                    }
                }
                // Calling onComplete here disposes the observer after the first list, so only the
                // first emission of each run is handled.
                onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // A failed load shows the same empty state as an empty list, with no separate
                // error message.
                if (isAdded() && getView() != null) {
                    showNoVideo(getView());
                }
                onComplete();
            }

            @Override
            public void onComplete() {
                hideProgressBar();
                // The null check lets the teardown run only once, even when onComplete is reached
                // both from onNext and from the source.
                if (useCase != null) {
                    dispose();
                    useCase.dispose();
                    useCase = null;
                }
                hideProgressBar();
            }
        }, null);
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getAudioDownloadLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(R.string.add_audio_to_download_by_tap_the_icon));
    }

    @Override
    public void onDestroyView() {
        // Pending loading work is disposed before the base class unregisters the refresh receiver.
        if (useCase != null) {
            useCase.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected String getActionDownloadKey() {
        // The base class uses this action both for its intent filter and for its onReceive check,
        // so broadcasts must use exactly this string.
        return "action_download_audio";
    }

    @Override
    protected int getDrawable() {
        return R.drawable.ic_big_add_audio;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_audio;
    }

}
