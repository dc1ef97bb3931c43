/*
 * Shows video on a SurfaceView and subtitle text on a TextView, both added in the constructor
 * before any children inflated from the layout. setPlayer sends the player's video output to the
 * surface and registers the view as a listener. Cue updates then rewrite the subtitle text, and
 * size updates resize the centred surface to the video's displayed aspect ratio. A tap switches
 * every child after the first two between visible and gone.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Hosts the player's video surface (fitted to the video's aspect ratio) and a subtitle line. The
 * child views given in the layout are the controls; a tap on the view shows or hides them.
 */
public class CastButtonPlayerView extends FrameLayout implements Player.Listener {
    /**
     * The constructor's two views sit at indices 0 and 1, so the tap loop starts here and never
     * hides the surface or the subtitles.
     */
    private static final int OWN_CHILD_COUNT = 2;
    private final SurfaceView surfaceView;
    private final TextView subtitleView;

    public CastButtonPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setShadowLayer(4, 0, 0, Color.BLACK);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTextSize(18);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = OWN_CHILD_COUNT; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setVisibility(child.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceView(surfaceView);
        player.addListener(this);
    }

    @Override
    public void onCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            // Cues without text are skipped and the rest are joined by newlines; an empty list
            // clears the subtitle.
            if (cue.text == null) continue;
            if (text.length() > 0) text.append('\n');
            text.append(cue.text);
        }
        subtitleView.setText(text);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A zero video height would divide by zero, and a zero view height means no layout yet;
        // either case leaves the surface as it is.
        if (videoSize.height == 0 || getHeight() == 0) return;
        float videoRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // Example: a 1440x1080 video with pixel ratio 4/3 gives 1920/1080 ≈ 1.78; a 2400x1080 view
        // (2.22) is wider, so the height stays 1080 and the width becomes round(1080*1.78) = 1920.
        if (getWidth() / (float) getHeight() > videoRatio) {
            params.height = getHeight();
            params.width = Math.round(getHeight() * videoRatio);
        } else {
            params.width = getWidth();
            params.height = Math.round(getWidth() / videoRatio);
        }
        surfaceView.setLayoutParams(params);
    }
}
