/*
 * Shows a mini player bar for the audio held by AudioPlayerImpl, with rewind, play/pause,
 * fast-forward and close buttons. It is visible on creation only when audio is already playing.
 * Afterwards, visibility and the play icon are driven by ACTION_MINI_CONTROLLER broadcasts from
 * MiniAudioController and by the player's FeedBackAudio callbacks. Pausing starts a ten-second
 * countdown that hides the bar if playback has not resumed by then. Tapping the bar opens the
 * video detail or collection screen that owns the current audio. The broadcast receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.brideno.audio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.CollectionDetailTab;

public class MiniAudioControllerFragment extends Fragment implements  View.OnClickListener, AudioPlayerImpl.FeedBackAudio {
    private ImageView backward;
    private ImageView forward;
    private ImageView play;
    private ImageView icClose;
    private ImageView imageTitle;
    private TextView title;
    private View view;
    /**
     * Created in onViewCreated, so the click and receiver code that starts or cancels it relies on
     * the view having been created first.
     */
    private CountDownTimer countDownTimer;
    private MiniControllerReceiver miniControllerReceiver;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mini_audio_controller, container, false);
        // Creates the MiniAudioController singleton if needed, so other screens can call
        // getInstance() to message this bar.
        MiniAudioController.init();
        setupView(view);
        Log.d("MiniAudioControler", "onCreateView: isPlaying "+ AudioPlayerImpl.getInstance().isPlaying());
        // Only a playing player shows the bar at first; a paused or idle player keeps it GONE
        // until a broadcast shows it.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            view.setVisibility(View.VISIBLE);
            setupInfo();
        }else {
            view.setVisibility(View.GONE);
        }
        view.setClickable(true);
        registerMiniControllerReceiver();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // A one-shot ten-second delay; the one-second tick does nothing. onFinish checks the
        // player again, so audio that resumed during the wait keeps the bar visible.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!AudioPlayerImpl.getInstance().isPlaying()){
                    hide();
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Player callbacks swap the icon to the action now available: play while paused, pause while
     * playing. The other callbacks below leave the bar unchanged.
     */
    @Override
    public void onPauseMp3() {
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(play);
    }

    @Override
    public void onResumeMp3() {
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(play);
    }

    @Override
    public void completed() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSeekToPercent(float currentPosition) {

    }

    @Override
    public void onSeekTo(float currentPosition) {

    }

    @Override
    public void onInterruptProgressBar() {

    }


    private void setupView(View root) {
        backward = root.findViewById(R.id.backward);
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_rewind_15_seconds).into(backward);
        backward.setOnClickListener(this);
        forward = root.findViewById(R.id.forward);
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_fastforward_15_seconds).into(forward);
        forward.setOnClickListener(this);
        play = root.findViewById(R.id.play);
        // The pause icon is assumed at start; setupInfo corrects it from the real player state.
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(play);
        play.setOnClickListener(this);
        imageTitle = root.findViewById(R.id.imageTitle);
        title = root.findViewById(R.id.title);
        icClose = root.findViewById(R.id.ic_close);
        icClose.setOnClickListener(this);

        // The audio's parent id is looked up first among videos and then among tabs. If it matches
        // neither, or no audio is loaded, the tap does nothing.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAudio audio = AudioPlayerImpl.getInstance().getAudio();
                if (audio == null) { return; }
                Video video = LVATabUtilities.vidAppVideos.get(audio.getParentId());
                if (video != null) {
                    BaseVideoDetailScreenFragment fragment;
                    // Parent id equal to download id selects the boolean newInstance variant,
                    // while other audio uses the plain variant.
                    if (audio.getParentId().equals(audio.getDownloadId())) {
                        fragment = BaseVideoDetailScreenFragment.newInstance(true, video.getVideoId());
                    } else {
                        fragment = BaseVideoDetailScreenFragment.newInstance(video.getVideoId());
                    }
                    LVAFragment currentFragment = FullScreenNavigator.getCurrentFragment();
                    // If the full-screen fragment already has the same class, it is refreshed in
                    // place instead of stacking another detail screen. A VideoDetailScreenFragment
                    // is first pointed at the audio's parent id.
                    if (currentFragment != null &&
                        currentFragment.getClass().equals(fragment.getClass())) {
                        if (currentFragment instanceof VideoDetailScreenFragment) {
                            ((VideoDetailScreenFragment)currentFragment).updateVideoId(audio.getParentId());
                        }
                        FullScreenNavigator.refreshFragment(currentFragment);
                    } else {
                        FullScreenNavigator.open(fragment, "DetailsScreen");
                    }
                } else {
                    Tab tab = LVATabUtilities.vidAppTabs.get(audio.getParentId());
                    if (tab != null) {
                        Fragment fragment = TabLayoutNavigator.getCurrentFragment();
                        if (fragment == null) { return; }
                        // A collection is opened unless the current tab is already a
                        // CollectionDetailTab showing the same tab id, which avoids reopening the
                        // screen the user is on.
                        if (fragment instanceof CollectionDetailTab) {
                            if (!tab.getTabId()
                                    .equals(((CollectionDetailTab)fragment).getTabId())) {
                                Utilities.openCollectionDetails(tab.getTabId(), null);
                            }
                        } else {
                            Utilities.openCollectionDetails(tab.getTabId(), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the player has no audio. Otherwise it syncs the play icon with the player,
     * fills the title and image, and tints the controls with the highlight colour.
     */
    private void setupInfo() {
        IAudio audio = AudioPlayerImpl.getInstance().getAudio();
        if (audio != null) {
            if (AudioPlayerImpl.getInstance().isPlaying()) {
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(play);
            } else {
                Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(play);
            }
            final int highlightHEX = GetPropertiesApp.getHighlightHEX();

            title.setText(audio.getTitle());
            SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(imageTitle, audio.getUrlImage());
            title.setTextColor(highlightHEX);
            play.setColorFilter(highlightHEX);
            forward.setColorFilter(highlightHEX);
            backward.setColorFilter(highlightHEX);
            icClose.setBackgroundColor(highlightHEX);
        }
    }

    @Override
    public void onClick(View v) {
        // Close pauses and hides at once without the countdown. Play toggles the player, starting
        // the hide countdown on pause and cancelling it on resume.
        switch (v.getId()) {
            case R.id.ic_close:
                AudioPlayerImpl.getInstance().pause();
                hide();
                break;
            case R.id.play:
                if (AudioPlayerImpl.getInstance().isPlaying()) {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(play);
                    AudioPlayerImpl.getInstance().pause();
                    countDownTimer.start();
                } else {
                    AudioPlayerImpl.getInstance().resume();
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(play);
                    countDownTimer.cancel();
                }
                break;
            case R.id.forward:
                AudioPlayerImpl.getInstance().forward();
                break;
            case R.id.backward:
                AudioPlayerImpl.getInstance().backward();
                break;
        }
    }



    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy() while the activity is still reachable, so the
        // receiver registered in onCreateView does not outlive the fragment.
        unregisterMiniControllerReceiver();
        super.onDestroy();
    }

    private void registerMiniControllerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MiniAudioController.ACTION_MINI_CONTROLLER);
        // The receiver is reused if one exists. Unregistering clears the field, so the next
        // registration creates a fresh one.
        if (miniControllerReceiver == null) {
            miniControllerReceiver = new MiniControllerReceiver();
        }
        if (getActivity() != null && miniControllerReceiver != null) {
            getActivity().registerReceiver(miniControllerReceiver, intentFilter);
        }
    }

    private void unregisterMiniControllerReceiver() {
        if (getActivity() != null && miniControllerReceiver != null) {
            getActivity().unregisterReceiver(miniControllerReceiver);
            // Cleared so a later unregister call skips it and a later register builds a new
            // receiver.
            miniControllerReceiver = null;
        }
    }

    private class MiniControllerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status change only refreshes the play icon; a pause also starts the hide
            // countdown. Processing then continues into the branches below for the same intent.
            if (intent.getBooleanExtra(MiniAudioController.AUDIO_STATUS_CHANGED, false)) {
                if (AudioPlayerImpl.getInstance().isPlaying()) {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(play);
                } else {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_play_media).into(play);
                    countDownTimer.start();
                }
            }
            //Main screen
            if (intent.getBooleanExtra(MiniAudioController.HIDE_AUDIO_CONTROLLER_MAIN, false) ||
                !(getId() == R.id.mini_video)) {
                // Reached for a hide-main message or for any instance not added under
                // R.id.mini_video, so such instances always return here. An idle player, neither
                // playing nor preparing, is hidden after the countdown; otherwise the bar is shown
                // and refreshed.
                if (!AudioPlayerImpl.getInstance().isPlaying()
                        && !AudioPlayerImpl.getInstance().isPreparing()) {
                    countDownTimer.start();
                } else {
                    show();
                }
                return;
            }

            //Video Detail screen
            if (intent.getBooleanExtra(MiniAudioController.HIDE_AUDIO_CONTROLLER_VIDEO, false)) {
                view.setVisibility(View.GONE);
            } else {
                if (!AudioPlayerImpl.getInstance().isPlaying()
                        && !AudioPlayerImpl.getInstance().isPreparing()) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view.setVisibility(View.VISIBLE);
                    setupInfo();
                }
            }
        }
    }

    /**
     * Always refreshes the title, image and icon, since the audio may have changed while the bar
     * was hidden.
     */
    private void show() {
        view.setVisibility(View.VISIBLE);
        setupInfo();
    }

    private void hide() {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
