package com.gartabex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;


/**
 * ScrollView whose height is capped by a layout attribute. When the attribute is absent or 0, it
 * measures like a plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    public int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context, null, 0);
        init(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 below is the first attribute in the ViewStyleables.MaxHeightScrollView array.
        TypedArray a = context.obtainStyledAttributes(attrs, com.gartabex.android.R.styleable.MaxHeightScrollView);

        try {
            // Get value of our custom xml attribute, providing 0 as a default value.
            maxHeight = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle(); // TypedArray objects are shared and must be recycled.
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Override the max height if we have a valid custom value in our layout.
        int customHeightMeasureSpec = heightMeasureSpec;
        // AT_MOST lets the view shrink to its content but never grow past maxHeight. This replaces
        // the parent's height spec entirely, so a parent limit is ignored while the cap is set.
        if (maxHeight > 0)
            customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

        // Continue as normal from here.
        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
    }
}
