package com.zalnomex.common.permissions.delegates;

import android.content.Context;

/**
 * Checks and requests runtime permissions through a target (an activity or the like).
 */
public abstract class PermissionDelegate<T> {
    private final T target;

    public PermissionDelegate(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public abstract boolean shouldShowRequestPermissionRationale(String[] permissions);

    public abstract void requestPermission(String[] permissions, int requestCode);

    public abstract Context getContext();
}
