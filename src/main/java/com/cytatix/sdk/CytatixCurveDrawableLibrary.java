/*
 * Fills a very wide oval anchored to the drawable's bounds, or with Direction.TOP fills the whole
 * canvas with dark red. The oval rectangle is worked out on the first draw from those bounds and
 * the display width. It is then kept in the bounds field and rebuilt only when that field is null
 * or empty.
 */
package com.cytatix.sdk;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;

public class CytatixCurveDrawableLibrary extends Drawable {
  
    public enum Direction { TOP, BOTTOM }

    private Activity activity;
    private int color;

    private Paint paint;
    private Direction direction;
    private RectF arcRect;
    private Rect bounds;

    public CytatixCurveDrawableLibrary(Activity mActivity) {
        // Defaults to teal with a bottom curve; the two-argument form uses black instead.
        this(mActivity, CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_teal), Direction.BOTTOM);
    }

    public CytatixCurveDrawableLibrary(Activity mActivity, Direction direction) {
        this(mActivity, CytaTixSDKCore.getContext().getResources().getColor(android.R.color.black), direction);
    }

    public CytatixCurveDrawableLibrary(Activity mActivity, int color, Direction direction) {
        this.activity = mActivity;
        this.color = color;
        this.direction = direction;

        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        this.arcRect = new RectF();
    }

    public int getColor() { 
        return this.color; 
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(this.color);
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();

        if (this.bounds == null || this.bounds.isEmpty()) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int mWidth = outMetrics.widthPixels;
            
            this.bounds = getBounds();
            // The oval reaches 65% of the display width past each side and, for BOTTOM, starts a
            // third of that width above the top. With a 1000 px display and bounds (0, 0, 1000,
            // 400) it becomes (-650, -333, 1650, 400).
            int left = bounds.left - (int) Math.round(mWidth * 0.65);
            int right = bounds.right + (int) Math.round(mWidth * 0.65);
            int top = bounds.top;
            int bottom = bounds.bottom;
            if (this.direction == Direction.TOP) {
                top = bounds.top;
            } else if (this.direction == Direction.BOTTOM) {
                top = bounds.top - mWidth / 3;
                bottom = bounds.bottom;
            }
            bounds.set(left, top, right, bottom);
            this.arcRect.set(this.bounds);
        }

        if (this.direction == Direction.TOP) {
            canvas.drawColor(activity.getResources().getColor(android.R.color.holo_red_dark));
        } else if (direction == Direction.BOTTOM) {
            // Sweeping 360 degrees with useCenter set to true fills the full oval, and the canvas
            // clips it to the visible area.
            canvas.drawArc(arcRect, 0.0f, 360.0f, true, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Not used
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }
}
