/*
 * Base lifecycle delegate that mirrors activity state in three flags. onStart/onStop toggle
 * isStarted, onResume/onPause toggle isResumed, and onDestroy sets isDestroyed, which nothing
 * clears. The owner must forward every callback, and overriding subclasses must call super or the
 * flags go stale.
 */
package com.zalnomex.common.lifecycledelegates;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

public class BaseDelegate implements LifecycleDelegate {

    /**
     * These fields are public and writable, so each getter returns whatever was last written,
     * either here or by a callback.
     */
    public boolean isDestroyed;
    public boolean isResumed;
    public boolean isStarted;

    @CallSuper
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @CallSuper
    public boolean isResumed() {
        return isResumed;
    }

    @CallSuper
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @CallSuper
    @Override
    public void onDestroy() {
        isDestroyed = true;
    }

    @CallSuper
    @Override
    public void onPause() {
        isResumed = false;
    }

    @CallSuper
    @Override
    public void onResume() {
        isResumed = true;
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @CallSuper
    @Override
    public void onStart() {
        isStarted = true;
    }

    @CallSuper
    @Override
    public void onStop() {
        isStarted = false;
    }

}
