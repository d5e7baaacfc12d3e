/*
 * Converts density-independent pixels to pixels using the SDK context's display metrics, dropping
 * any fraction.
 */
package com.cytatix.sdk;

import android.util.TypedValue;

public class CytatixViewUtils {

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
                CytaTixSDKCore.getContext().getResources().getDisplayMetrics());
    }
}
