package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brideno.core.LVAFragment;

/**
 * Inflates getLayoutRes() and calls setupView() once the enter animation has finished, so heavy
 * work does not stutter the animation; without an enter animation setupView() runs right after the
 * view is created.
 */
public abstract class BaseCompleteAnimationListenerFragment extends LVAFragment {
    /**
     * True from the moment an enter animation is created until it ends.
     */
    private boolean waitingForEnterAnimation;

    public abstract int getLayoutRes();

    protected abstract void setupView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The enter animation is created after onViewCreated, in the same transaction, so the
        // check runs once that transaction is done.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone if the fragment was removed before the post ran.
                if (!waitingForEnterAnimation && getView() != null) setupView();
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit transitions and transitions without an animation leave setupView to the posted
        // check.
        if (!enter || nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim);
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        // Set before the animation is returned, so the posted check skips and setupView runs only
        // once, from onAnimationEnd.
        waitingForEnterAnimation = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                waitingForEnterAnimation = false;
                // The fragment may have been removed while the animation was playing.
                if (getView() != null) setupView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
