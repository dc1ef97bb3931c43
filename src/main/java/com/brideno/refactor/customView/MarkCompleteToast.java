/*
 * Shows a long toast at the top of the screen saying a video was marked complete, with the given
 * message under a fixed title and icon. The content panel's width is set from the screen width
 * before the toast is shown. After the panel's first layout, a listener takes a snapshot of the
 * main activity's content view, blurs it, crops the area behind the panel and uses that as the
 * panel background. If the blur fails, a translucent rounded rectangle is used instead. Either way
 * a slide-up animation then plays. The code relies on LVATabUtilities.context and mainActivity
 * being set.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.BitmapUtilities;
import com.brideno.refactor.font.FontHandler;

public class MarkCompleteToast {
    public static void showComplete(Context context, String message) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.toast_complete_previously, null);
        TextView text = view.findViewById(R.id.title);
        text.setText(LVATabUtilities.getLocalizedString(context.getString(R.string.video_marked_complete)));
        text.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(text, 5);
        // ICON
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setColorFilter(GetPropertiesApp.getCircuitFinishButtonHEX());
        imageView.setImageResource(R.drawable.icon_remove_complete);
        TextView textView = view.findViewById(R.id.tx_message);
        textView.setText(LVATabUtilities.getLocalizedString(message));
        textView.setTypeface(LVATabUtilities.getCustomFont1());
        textView.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(textView, 9);
        // Content spans the screen width minus a 16dp margin on each side
        View viewContent = view.findViewById(R.id.content);
        ViewGroup.LayoutParams param = viewContent.getLayoutParams();
        int widthDevice = Device.getWidthDevice(context);
        // Leaves a 16dp margin on each side. For example, on a 1080-pixel-wide screen where
        // dpToPx(16f) returns 48, the content width is 1080 - 96 = 984.
        int padding = LVATabUtilities.dpToPx(16f) * 2;
        int widthContent = widthDevice - padding;
        param.width = widthContent;
        viewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widthDevice = Device.getWidthDevice(LVATabUtilities.context);
                int widthContent = viewContent.getWidth();
                int heightContent = viewContent.getHeight();
                // The crop rectangle estimates where the panel sits on screen: centered
                // horizontally (1080 - 984 = 96, halved to 48) and 16dp from the top, to match the
                // TOP gravity with zero offsets.
                int paddingLeft = (widthDevice - widthContent) / 2;
                int paddingTop = LVATabUtilities.dpToPx(16f);
                Rect parentFrame = new Rect(paddingLeft, paddingTop, widthContent + paddingLeft, heightContent + paddingTop);
                Drawable drawable = getBlurredBackground(parentFrame);
                // A null result means the blur step threw. In that case only the translucent shape
                // is applied, to the panel itself rather than to the background view.
                if (drawable != null) {
                    View defaultBg = view.findViewById(R.id.background);
                    if (defaultBg != null) {
                        defaultBg.setBackground(getBgDrawable());
                    }
                    viewContent.setBackground(drawable);
                } else {
                    viewContent.setBackground(getBgDrawable());
                }
                Animation slideUp = AnimationUtils.loadAnimation(viewContent.getContext(), R.anim.slide_in_up_markcomplete);
                viewContent.startAnimation(slideUp);
                // Removing the listener makes the blur and the animation run once instead of on
                // every layout pass.
                viewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Any exception from show is swallowed, and the toast simply does not appear.
        try {
            toast.show();
        } catch (Exception e) {

        }
    }

    private static Drawable getBgDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Black in dark mode and white otherwise, with alpha 204 of 255 (about 80% opaque) and 8dp
        // corners.
        int value = GetPropertiesApp.isDark ? 0 : 255;
        gradientDrawable.setColor(Color.argb(204, value, value, value));
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(8f));
        return gradientDrawable;
    }

    /**
     * Any exception, including a null mainActivity or a zero-sized frame rejected by
     * Bitmap.createBitmap, is caught here and turns into null, which triggers the fallback
     * background.
     */
    private static Drawable getBlurredBackground(Rect parentFrame) {
        try {
            Bitmap bitmap = BitmapUtilities.getBitmapFromView(LVATabUtilities.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content));
            bitmap = BitmapUtilities.getBlurBitmap(bitmap, LVATabUtilities.context);
            bitmap = getSubImage(bitmap, parentFrame);
            return new BitmapDrawable(LVATabUtilities.context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the frame region of source, scaled one-to-one, into a new bitmap of the frame's own
     * size whose origin is the frame's top-left corner.
     */
    public static Bitmap getSubImage(Bitmap source, Rect frame) {
        Bitmap cropped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Rect target = new Rect(0, 0, frame.width(), frame.height());
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(source, frame, target, null);
        return cropped;
    }
}
