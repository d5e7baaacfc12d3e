/*
 * Same shape as the Activity delegate but typed to AppCompatActivity, so subclasses can use
 * AppCompat APIs from getActivity() without casting.
 */
package com.zalnomex.common.lifecycledelegates;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivityDelegate extends BaseDelegate {

    public final AppCompatActivity activity;

    public BaseAppCompatActivityDelegate(@NonNull AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }
}
