package com.app.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gartabex.contacts.ContactsService;
import com.gartabex.data.Persona;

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

    /** Changes the view's visibility; a missing view is passed over. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the soft keyboard for the view, or hides it. */
    public static void setKeyboardVisible(Context context, View view, boolean visible) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The diagonal of the screen in inches. */
    public static double getScreenSizeInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /**
     * The persona's last-seen time (seconds, as the persona keeps it) as a span from now, such as
     * "5 minutes ago"; empty when the persona has none.
     */
    public static CharSequence getLastSeenText(Persona persona, Context context, ContactsService contactsService) {
        String lastSeen = persona.getLastSeen();
        if (TextUtils.isEmpty(lastSeen) || !TextUtils.isDigitsOnly(lastSeen)) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(lastSeen) * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
