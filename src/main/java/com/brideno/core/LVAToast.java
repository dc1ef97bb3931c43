/*
 * Shows a short message as a title-less dialog at the bottom of the screen; the user can close it
 * by tapping outside, and it closes itself after 2500 ms. Constructing the object is enough to
 * show it: the constructor inflates the toast layout, shows the dialog and then schedules the
 * dismissal.
 */
package com.brideno.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Displays a toast when passed a string
 */
public class LVAToast extends Dialog{

    public LVAToast(@NonNull Context context, String text) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast, null);
        TextView textView = v.findViewById(R.id.toastText);
        textView.setText(text);
        this.setContentView(v);

        this.show();
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The no-argument Handler posts to the calling thread's Looper, so the toast must be
        // created on a thread that has one, normally the main thread.
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // The same runnable is kept so the lifecycle observer can cancel exactly this pending
        // dismissal.
        handler.postDelayed(runnable, 2500);
        // The toast is dismissed with its activity, so its window does not outlive it and no
        // delayed dismiss runs after.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    handler.removeCallbacks(runnable);
                    dismiss();
                }
            });
        }

    }
}
