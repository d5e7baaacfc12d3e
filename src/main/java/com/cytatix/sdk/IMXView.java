package com.cytatix.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// View that draws an "x", grey when selected and white otherwise
public class IMXView extends View {

    /**
     * Inset in pixels. It is the vertical margin at top and bottom. The lines start horizontally
     * at 2 * drawInset - 2.
     */
    public int drawInset;

    public IMXView(Context context) {
        super(context);
    }

    public IMXView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IMXView(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
    }


    @Override
    public void setSelected(boolean selected) {
        // Override default implementation so we can redraw

        super.setSelected(selected);
        // Without this, the colour change would not show until something else triggers a redraw.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Override default Draw implementation to draw an X (two lines) across the view, inset by drawInset.

        float drawableWidth = getMeasuredWidth();
        float drawableHeight = getMeasuredHeight();

        Paint paint = new Paint();
        paint.setStrokeWidth(CytatixViewUtils.dpToPx(2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        if (isSelected()) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.WHITE);
        }

        // Draw the line from top-left to bottom-right
        canvas.drawLine(2 * drawInset - 2, drawInset, drawableWidth - 2, drawableHeight - drawInset, paint);

        // Draw the line from top-right to bottom-left
        canvas.drawLine(drawableWidth - 2, drawInset, 2 * drawInset - 2, drawableHeight - drawInset, paint);


    }
}
