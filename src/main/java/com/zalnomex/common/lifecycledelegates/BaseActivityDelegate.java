/*
 * Lifecycle delegate tied to a plain Activity, which subclasses reach through getActivity().
 */
package com.zalnomex.common.lifecycledelegates;

import android.app.Activity;

public class BaseActivityDelegate extends BaseDelegate {

    public final Activity activity;

    public BaseActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
