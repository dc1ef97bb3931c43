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

        // Shown before the window is positioned, then dismissed after 2500 ms on a Handler of the
        // constructing thread's looper.
        this.show();
        // Touching outside or pressing back also closes it early; the later dismiss is still
        // posted.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        handler.postDelayed(runnable, 2500);

    }
}
