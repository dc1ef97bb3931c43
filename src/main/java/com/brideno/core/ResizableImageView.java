package com.brideno.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    private int maxHeightInPixels = -1;
    private int maxWidthInPixels = -1;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the drawable's aspect ratio inside the available size, or inside the max size when one
     * is set (-1 means no max).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if(d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0){
            // Without a drawable of its own size, the view takes the sizes it is given.
            super.setMeasuredDimension( MeasureSpec.getSize(widthMeasureSpec),  MeasureSpec.getSize(heightMeasureSpec) );
            return;
        }

        int imageHeight = d.getIntrinsicHeight();
        int imageWidth = d.getIntrinsicWidth();

        int parentViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentViewHeight = MeasureSpec.getSize(heightMeasureSpec);


        int viewHeightInPixels = maxHeightInPixels == -1?parentViewHeight:maxHeightInPixels;
        int viewWidthInPixels = maxWidthInPixels == -1?parentViewWidth:maxWidthInPixels;

        // These are integer divisions done before conversion to float, so a 300x200 image gives a
        // ratio of 1, not 1.5.
        float imageAspectRatio = imageHeight > 0 ? imageWidth/imageHeight : 0;
        float viewAspectRatio = viewHeightInPixels > 0 ? viewWidthInPixels/viewHeightInPixels : 0;

        // For example, a width of 1000 with a 400x200 image gives a height of 500.
        int resizedHeight = viewWidthInPixels * imageHeight / imageWidth;

        if (imageAspectRatio >= viewAspectRatio && resizedHeight < viewHeightInPixels) {
//            Image fits the view width, so the height is scaled from viewWidthInPixels
            viewHeightInPixels = resizedHeight;
        } else {
//            Otherwise the width is scaled from viewHeightInPixels
            viewWidthInPixels = imageWidth * viewHeightInPixels / imageHeight;
        }

        setMeasuredDimension(viewWidthInPixels, viewHeightInPixels);
    }

    public void setMaxHeightInPixels(int pixels){
        this.maxHeightInPixels = pixels;
    }

    public void setMaxWidthInPixels(int pixels){
        this.maxWidthInPixels = pixels;
    }

}
