/*
 * Lists downloaded videos in the shared list screen, loaded through GettingAllDownloadItemUseCase.
 * setupDataSource makes the use case when none is held, and its observer fills the adapter or
 * shows the empty state, then disposes itself and the use case.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedVideoAdapter;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class VideoDownloadTab extends BaseDownloadsFragment {
	/**
	 * Held only while a load runs; cleared on completion so the next setupDataSource builds a
	 * fresh one.
	 */
	private GettingAllDownloadItemUseCase			useCase;

	public static BaseDownloadsFragment newInstance() {
		Bundle 		bundle = new Bundle();
		BaseDownloadsFragment     fragment = new VideoDownloadTab();

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
		return new DownloadedVideoAdapter(inflater, tab, 3);
	}

	@Override
	protected void setupDataSource() {
		super.setupDataSource();
		if (useCase == null) {
			useCase = new GettingAllDownloadItemUseCase();
		}

		useCase.execute(new DisposableObserver<List<TabItem>>() {
			@Override
			public void onNext(List<TabItem> tabItems) {
				// An empty list shows the no-video state, but only while attached.
				if (tabItems.size() > 0) {
					recyclerVideo.setVisibility(View.VISIBLE);
					adapter.setDataSource(tabItems);
					hideProgressBar();
				} else {
					if (isAdded() && getView() != null) {
						showNoVideo(getView());
						hideProgressBar();
					}
				}
				// Completion is forced after the first list, so each load takes one result.
				onComplete();
			}

			@Override
			public void onError(Throwable e) {
				if (isAdded() && getView() != null) {
					showNoVideo(getView());
					hideProgressBar();
				}
				onComplete();
			}

			@Override
			public void onComplete() {
				// The null check lets this run once even if onNext, onError and the stream all
				// call it.
				if (useCase != null) {
					dispose();
					useCase.dispose();
					useCase = null;
				}
			}
		}, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a load still running when the view is torn down.
		if (useCase != null) {
			useCase.dispose();
		}
	}

	@Override
	protected String getActionDownloadKey() {
		return "action_download";
	}
}
