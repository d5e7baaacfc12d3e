package com.gartabex.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers for views.
 */
public class UIUtils {

    public static void setSoftKeyboardVisible(Context context, View view, boolean visible) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
