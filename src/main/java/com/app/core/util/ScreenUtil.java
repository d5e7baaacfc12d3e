package com.app.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen helpers of the app's views.
 */
public class ScreenUtil {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    /**
     * Sets the font named by the first attribute of the styleable (an asset path) on a text view;
     * without that attribute the view keeps its font. Fonts are loaded once.
     */
    public static void applyFontAttributes(View view, Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        if (attrs == null || !(view instanceof TextView)) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
        try {
            String font = a.getString(0);
            if (font != null) {
                Typeface typeface;
                synchronized (FONTS) {
                    typeface = FONTS.get(font);
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(context.getAssets(), font);
                        FONTS.put(font, typeface);
                    }
                }
                ((TextView) view).setTypeface(typeface);
            }
        } finally {
            a.recycle();
        }
    }
}
