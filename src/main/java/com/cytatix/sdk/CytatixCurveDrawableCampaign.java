/*
 * Paints a teal panel clipped to a rounded rectangle and erases a transparent oval out of it,
 * leaving teal only in a bottom strip and the lower corners. Drawing goes through an offscreen
 * bitmap sized in onSizeChanged, so the CLEAR paint erases that bitmap's pixels and not the view's
 * own canvas. onDraw needs that bitmap, so a size change must happen before the first draw.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CytatixCurveDrawableCampaign extends View {

    public enum Direction { TOP, BOTTOM }

    private Paint paint;
  
    private Rect bounds;
    private Path clipPath;
    private int radius;
    private Bitmap bitmap;
    private RectF arcRect;
    private Canvas bitmapCanvas;

    public CytatixCurveDrawableCampaign(Context context) {
        super(context);
        initialize(context);
    }

    public CytatixCurveDrawableCampaign(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CytatixCurveDrawableCampaign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {

        this.arcRect = new RectF();

        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer keeps clipPath in onDraw working, because hardware-accelerated
            // canvases on older platform levels do not support clipping to a path.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.setRounded(CytatixViewUtils.dpToPx(10));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The path and bitmap are rebuilt only when the size actually changes. setRounded, called
        // from the constructor, built the path while the width and height were still 0.
        if (w != oldw || h != oldh) {
            this.clipPath = new Path();
            this.clipPath.addRoundRect(new RectF(0, 0, w, h), this.radius, this.radius, Path.Direction.CW);

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getRounded() {
        return this.radius;
    }

    public void setRounded(int radius) {
        this.radius = radius;

        this.clipPath = new Path();

        this.clipPath.addRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.clipPath(this.clipPath);

        bitmap.eraseColor(Color.TRANSPARENT);

        bitmapCanvas.drawColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_teal));

        int[] locationOnScreen = new int[2];
        this.getLocationOnScreen(locationOnScreen);

        bounds = new Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + this.getWidth(), locationOnScreen[1] + this.getHeight());
        // The oval runs 20 dp past the left, right and top edges and stops 5 dp above the bottom.
        // Where dpToPx(20) gives 40, a 100 by 50 view clears the oval (-40, -40, 140, 40), leaving
        // a 10 px teal strip with a curved top.
        bounds.set(CytatixViewUtils.dpToPx(-20), CytatixViewUtils.dpToPx(-20), this.getWidth() + CytatixViewUtils.dpToPx(20), this.getHeight() - CytatixViewUtils.dpToPx(5));

        arcRect.set(bounds);
        bitmapCanvas.drawArc(arcRect, 0.0f, 360.0f, true, paint);

        canvas.drawBitmap(bitmap, 0, 0, null);

        super.onDraw(canvas);
    }


}
