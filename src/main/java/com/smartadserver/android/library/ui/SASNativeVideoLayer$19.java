/*
 * Wraps starting the captured AnimationDrawable in a Runnable, so that code which runs tasks can
 * start it later or on another thread.
 */
package com.smartadserver.android.library.ui;

import android.graphics.drawable.AnimationDrawable;

public class SASNativeVideoLayer$19 implements Runnable {
    public final AnimationDrawable val$animation;

    public SASNativeVideoLayer$19(SASNativeVideoLayer this$0, AnimationDrawable animationDrawable) {
        this.val$animation = animationDrawable;
    }

    @Override
    public void run() {
        this.val$animation.start();
    }
}
