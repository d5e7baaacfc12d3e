package com.app.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Screen helpers of the app's views.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Gives the view the font named by the attribute at the given index of the styleable (a file under
     * assets/fonts); leaves the view's font when none is named or the file is missing.
     */
    public static void applyFontAttributes(TextView view, Context context, AttributeSet attrs, int[] styleable, int index) {
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, styleable);
        try {
            String font = array.getString(index);
            if (font != null) {
                view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            }
        } catch (RuntimeException e) {
            // the named font is not in the assets: the view keeps its font
        } finally {
            array.recycle();
        }
    }
}
