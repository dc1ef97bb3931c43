/*
 * Drives the video detail screen from a video id. newInstance builds a VideoDetailScreenFragment
 * holding the id both in its arguments and in fields, and onCreate refills the fields from the
 * arguments when they are empty. onViewCreated looks the video up in LVATabUtilities.vidAppVideos
 * and builds the player area, buttons and description. The downloadStatus field is changed by
 * downloadCallback and by taps, and it decides whether a tap on the download cell starts, cancels
 * or deletes. The callback is registered with VideoDownloader while the view exists and is removed
 * in onDestroyView only if it is still the registered one.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.audio.MiniAudioControllerFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.ObjectPool;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The video detail screen: the player area (thumbnail and play button), the watchlist,
 * favourite, schedule and mark-complete buttons (below the player, or over it for the
 * "ButtonsOnPlayer" designs), the download icon when the app offers downloads, the description as
 * the ItemDetailsDesign property lays it out, and the mini audio player.
 */
public abstract class BaseVideoDetailScreenFragment extends LVAFragment implements View.OnClickListener {
    /**
     * Argument key for the isAudioOfVideo flag.
     */
    private static final String IS_AUDIO_OF_VIDEO = "is_audio_of_video";

    // Kept in fields too: openers may replace the arguments bundle after newInstance.
    protected String videoId;
    /**
     * When true, setupPlayerArea hides the play button.
     */
    private boolean isAudioOfVideo;
    /**
     * Created in setupDescription, so it stays null when the video is missing; every lifecycle
     * forward checks for null.
     */
    private ItemDetailsViewHandler itemDetailsViewHandler;
    /**
     * Null until the first showDownloadStatus call, so that call always counts as a change and
     * builds the icon.
     */
    private DownloadStatus downloadStatus;

    /** Shows the progress of this video's download; the downloader calls one callback at a time. */
    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadProgress(int progress) {
            // A report of 42 shows "42%" and the stop icon.
            showDownloadStatus(DownloadStatus.DOWNLOADING, progress + "%");
        }

        @Override
        public void onCompleted() {
            showDownloadStatus(DownloadStatus.DOWNLOADED, "");
        }

        @Override
        public void onFailed(String message) {
            // Failure returns to PENDING, so the next tap starts a new download.
            showDownloadStatus(DownloadStatus.PENDING, "");
            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.error_download_failed)), message, null);
        }

        @Override
        public String getCallbackId() {
            // Identifies the callback by video id; onDestroyView looks it up under the same id.
            return videoId;
        }
    };

    public static BaseVideoDetailScreenFragment newInstance(String videoId) {
        return newInstance(false, videoId);
    }

    /**
     * isAudioOfVideo: the audio playing in the mini player is this video itself, so it is
     * controlled there and the screen offers no play button.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean isAudioOfVideo, String videoId) {
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        args.putBoolean(IS_AUDIO_OF_VIDEO, isAudioOfVideo);
        // The concrete subclass is created, and the fields are set directly as well as through the
        // arguments.
        BaseVideoDetailScreenFragment fragment = new VideoDetailScreenFragment();
        fragment.videoId = videoId;
        fragment.isAudioOfVideo = isAudioOfVideo;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system comes through the no-argument constructor with
        // videoId null, so the values are read back from the arguments.
        if (videoId == null && getArguments() != null) {
            videoId = getArguments().getString(VIDEO_ID);
            isAudioOfVideo = getArguments().getBoolean(IS_AUDIO_OF_VIDEO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // replace rather than add, so a recreated view does not stack a second mini controller.
        getChildFragmentManager().beginTransaction().replace(R.id.mini_video, new MiniAudioControllerFragment()).commit();
        ImageView back = view.findViewById(R.id.ic_back);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        // For an unknown id only the back button and mini player are set up.
        if (video == null) return;
        setupPlayerArea(view, video);
        setupButtons(view, video);
        setupDescription(view, video);
    }

    private void setupPlayerArea(View view, Video video) {
        View playerArea = view.findViewById(R.id.player_area);
        // 16:9 from screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607 after integer
        // division.
        playerArea.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        Glide.with(this).load(video.getThumbnailURI(ObjectPool.MEDIUM)).centerCrop().into((ImageView) view.findViewById(R.id.thumbnail));
        View play = view.findViewById(R.id.play_video);
        // No play button for the audio-of-video case, PDF items or items of type "post".
        boolean playable = !isAudioOfVideo && !video.isPdfFile() && !video.getType().equals("post");
        play.setVisibility(playable ? View.VISIBLE : View.GONE);
        play.setOnClickListener(this);

        TextView title = view.findViewById(R.id.video_title);
        title.setText(video.getTitle());
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        TextView runningTime = view.findViewById(R.id.video_running_time);
        runningTime.setText(video.getVideoEntryTimeText());
        FontHandler.setupFont(runningTime, 10);
        runningTime.setTextColor(GetPropertiesApp.getColorText());
    }

    private void setupButtons(View view, Video video) {
        ViewGroup buttons = view.findViewById(R.id.detail_buttons);
        // For these designs the button row is moved out of its layout into the player area and
        // pinned to its bottom edge.
        if (LVATabUtilities.getAppProperty("ItemDetailsDesign").startsWith("ButtonsOnPlayer")) {
            ((ViewGroup) buttons.getParent()).removeView(buttons);
            ((ViewGroup) view.findViewById(R.id.player_area)).addView(buttons,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        WatchlistAndFavoritesHandler.getInstance(video, view.findViewById(R.id.content_watchlist), view.findViewById(R.id.content_favourite));
        ScheduleAndTrackHandler.getInstance(videoId, view.findViewById(R.id.content_schedule), view.findViewById(R.id.content_complete));
        View download = view.findViewById(R.id.content_download);
        // With downloads turned off, the cell is hidden and no callback is registered, so
        // onDestroyView finds none of this fragment's.
        if (!ConditionUsingFeature.isShowSidebarDownloads()) {
            download.setVisibility(View.GONE);
            return;
        }
        download.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tx_download)).setTextColor(GetPropertiesApp.getColorText());
        // The initial icon comes from the downloader, with empty progress text.
        showDownloadStatus(VideoDownloader.getInstance().getDownloadStatus(video), "");
        // A download under way reports its progress to the new callback at once.
        VideoDownloader.getInstance().setDownloadCallback(downloadCallback);
    }

    /** The icon is made again only when the status changes, not at each step of progress. */
    private void showDownloadStatus(DownloadStatus status, String progressText) {
        // Compared before the field is overwritten; the field outlives the view, so the
        // empty-holder test rebuilds the icon in a recreated view.
        boolean changed = status != downloadStatus;
        downloadStatus = status;
        // A callback can arrive after the view is gone; the status is still recorded so the next
        // view starts from it.
        if (getView() == null) return;
        ViewGroup holder = getView().findViewById(R.id.download_button);
        if (changed || holder.getChildCount() == 0) {
            // DOWNLOADED shows delete, DOWNLOADING shows stop, and PENDING, UNKNOWN or null show
            // download.
            String icon = status == DownloadStatus.DOWNLOADED ? "delete" : status == DownloadStatus.DOWNLOADING ? "stop" : "download";
            ImageButton button = LVATabUtilities.createRoundButton(icon, LVATabUtilities.dpToPx(24), GetPropertiesApp.getHighlightHEX(), Color.WHITE);
            // Taps go to the whole download cell, as they do for the buttons beside it.
            button.setClickable(false);
            holder.removeAllViews();
            holder.addView(button);
        }
        ((TextView) getView().findViewById(R.id.tx_download)).setText(progressText);
    }

    /**
     * Starts the download, cancels the one under way or deletes the downloaded file; the
     * Downloads tab follows.
     */
    private void download() {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        // A locked video opens the purchase flow instead, and nothing changes.
        if (video == null || isLockedFor(video)) return;
        VideoDownloader downloader = VideoDownloader.getInstance();
        // Acts on the cached status rather than asking the downloader again.
        if (downloadStatus == DownloadStatus.DOWNLOADED) {
            downloader.deleteDownloadFile(video);
            showDownloadStatus(DownloadStatus.PENDING, "");
        } else if (downloadStatus == DownloadStatus.DOWNLOADING) {
            downloader.cancelDownloadVideo(video);
            showDownloadStatus(DownloadStatus.PENDING, "");
        } else {
            // No status is set here; the icon changes when downloadCallback reports progress,
            // completion or failure.
            downloader.download(video);
            return;
        }
        // Reached only after a delete or cancel.
        Utilities.reloadDownloadFragment();
    }

    private void setupDescription(View view, Video video) {
        // A null description is passed on as "".
        String description = video.getDescription() != null ? video.getDescription() : "";
        itemDetailsViewHandler = ItemDetailsViewHandler.instance(view, description);
        List<LVATabLayoutDetailVideoState> tabs = new ArrayList<>();
        // Only designs ending in "Segment" get the ABOUT tab; others pass an empty list.
        if (LVATabUtilities.getAppProperty("ItemDetailsDesign").endsWith("Segment")) {
            tabs.add(LVATabLayoutDetailVideoState.ABOUT);
        }
        itemDetailsViewHandler.setupItemDetail(view, video, description, tabs);
    }

    private void play() {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null || isLockedFor(video)) return;
        // Only the id is passed; the player activity looks the video up itself.
        startActivity(new Intent(getActivity(), LVAWatchVideoUsingExoPlayer.class)
                .putExtra(LVAWatchVideoUsingExoPlayer.EXTRA_VIDEO_ID, videoId));
    }

    /**
     * A video on sale that the customer has not bought opens the purchase options (or, when the
     * detail screen is locked to subscribers, the premium notice) instead of playing or
     * downloading.
     */
    private boolean isLockedFor(Video video) {
        // Locked only when the item is purchasable and this video is not purchased; the property
        // then picks which dialog appears.
        if (Utilities.isItemPurchasable(ObjectPool.VIDEO, videoId) && !video.isPurchased()) {
            if (Video.isLockVideoDetailScreenProperty()) {
                ShowDialogMessage.showConfirmPremium();
            } else {
                LVATabUtilities.showPurchaseOption(video);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Taps from any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.play_video:
                play();
                break;
            case R.id.content_download:
                download();
                break;
            case R.id.ic_back:
                FullScreenNavigator.back();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // true when the description handler consumed the back press; with no handler the press
        // goes on.
        return itemDetailsViewHandler != null && itemDetailsViewHandler.goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (itemDetailsViewHandler != null) itemDetailsViewHandler.onResume();
    }

    @Override
    public void onPause() {
        // The handler is paused before the fragment itself.
        if (itemDetailsViewHandler != null) itemDetailsViewHandler.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (itemDetailsViewHandler != null) itemDetailsViewHandler.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only when there is saved state to read.
        if (itemDetailsViewHandler != null && savedInstanceState != null) {
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        // Another screen may have registered its own callback since, so the slot is cleared only
        // when it still holds this fragment's.
        if (VideoDownloader.getInstance().getDownloadCallback(videoId) == downloadCallback) {
            VideoDownloader.getInstance().setDownloadCallback(null);
        }
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onDestroy();
            // Nulled so lifecycle calls after the view is gone skip the handler.
            itemDetailsViewHandler = null;
        }
        super.onDestroyView();
    }
}
