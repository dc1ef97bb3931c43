/*
 * Captures a view into an ARGB_8888 bitmap by drawing it onto a canvas, and blurs a bitmap by
 * shrinking it and scaling it back up with filtering.
 */
package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtilities {
    /**
     * Each side is shrunk by this factor and scaled back up with filtering, which blurs.
     */
    private static final int BLUR_FACTOR = 8;

    public static Bitmap getBitmapFromView(View view) {
        // The view must already have a nonzero width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / BLUR_FACTOR), Math.max(1, bitmap.getHeight() / BLUR_FACTOR), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
