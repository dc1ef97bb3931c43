/*
 * Draws a circular download indicator: a stop-square bitmap tinted with the app highlight colour,
 * a light-grey full ring, and a highlight-coloured arc whose sweep follows the progress value. The
 * layout rectangles and stroke widths are recomputed from the view's current size at the start of
 * every onDraw, so the view scales to whatever size it is given. Callers feed progress through
 * setValue, which stores the value and schedules a redraw.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

public class DownloadMp3ProgressBar extends View {

    private Bitmap icCancel;
    private RectF rectFCancel;
    private Paint paintCenter, paintCircle, paintArc, paintArcDownloaded;
    private RectF rectArc;
    private int progress;
    private int width;
    private int height;
    private int leftRectCancel;
    private int topRectCancel;
    private int rightRectCancel;
    private int bottomRectCancel;
    private int leftRectArc;
    private int topRectArc;
    private int rightRectArc;
    private int bottomRectArc;
    /**
     * Field initialisers run after super() returns but before the rest of the constructor body, so
     * this colour is already set when init() reads it.
     */
    final int highlightColor = GetPropertiesApp.getHighlightHEX();


    public DownloadMp3ProgressBar(Context context) {
        super(context);
        rectFCancel = new RectF();
        rectArc = new RectF();
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArcDownloaded = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Every constructor creates the rectangles and paints before init(), because init()
        // configures those paint objects and would fail on null fields.
        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectFCancel = new RectF();
        rectArc = new RectF();
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArcDownloaded = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rectFCancel = new RectF();
        rectArc = new RectF();
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArcDownloaded = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    private void init() {
        icCancel = BitmapFactory.decodeResource(getResources(), R.drawable.template_stop_square);

        paintCircle.setColor(Color.TRANSPARENT);
        paintCenter.setColor(highlightColor);
        // SRC_IN keeps only the bitmap's opaque pixels and fills them with the highlight colour,
        // so the stop icon is tinted whatever colour the drawable has.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
        paintCenter.setColorFilter(colorFilter);


        paintArcDownloaded.setColor(highlightColor);
        paintArcDownloaded.setStyle(Paint.Style.STROKE);
        paintArcDownloaded.setStrokeCap(Paint.Cap.BUTT);

        paintArc.setColor(Color.LTGRAY);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeCap(Paint.Cap.BUTT);

        // Makes sure onDraw runs for this view, since all of its content is painted by hand rather
        // than by child views.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is refreshed on each draw, so a size change needs no separate handling.
        setupDimens();


        rectFCancel.set(leftRectCancel, topRectCancel, rightRectCancel, bottomRectCancel);
        canvas.drawBitmap(icCancel, null, rectFCancel, paintCenter);

        rectArc.set(leftRectArc, topRectArc, rightRectArc, bottomRectArc);
        // The grey track is the full 360 degrees, starting at -90, which is the top of the circle.
        canvas.drawArc(rectArc, -90, 360, false, paintArc);
        // progress is read as a percentage: each unit is 3.6 degrees, so 25 sweeps 90 degrees
        // clockwise from the top and 100 closes the ring. At 0 the highlighted arc is skipped and
        // only the grey track shows.
        if (progress != 0)
            canvas.drawArc(rectArc, -90, progress * 3.6f, false, paintArcDownloaded);
        super.onDraw(canvas);
    }

    private void setupDimens() {
        width = getWidth();
        height = getHeight();
        //Get width circle, cancel button, dimens arc stroke
        int extraWidth = (int) Math.ceil(width / 12);
        int widthCircle = (width / 2);
        int baseWidthArc = getWidth() / 2;
        int baseHeightArc = getHeight() / 2;

        // widthCircle and the horizontal centre are both width / 2, so the bitmap rectangle spans
        // the full width and forms a square centred vertically. For a 120 x 120 view it is (0, 0,
        // 120, 120).
        leftRectCancel = baseWidthArc - widthCircle;
        topRectCancel = baseHeightArc - widthCircle;
        rightRectCancel = baseWidthArc + widthCircle;
        bottomRectCancel = baseHeightArc + widthCircle;

        // The arc box is inset by the stroke width on every side. For 120 x 120 that is (10, 10,
        // 110, 110), so the stroke centred on this box reaches from 5 to 115.
        leftRectArc = extraWidth;
        topRectArc = extraWidth;
        rightRectArc = width - extraWidth;
        bottomRectArc = height - extraWidth;

        paintArcDownloaded.setStrokeWidth(extraWidth);
        paintArc.setStrokeWidth(extraWidth);

    }

    /**
     * Expected in the 0..100 range for the arc mapping above; invalidate() triggers onDraw with
     * the new value.
     */
    public void setValue(int value) {
        this.progress = value;
        invalidate();
    }

}
