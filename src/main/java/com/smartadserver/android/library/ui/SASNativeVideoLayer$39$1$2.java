/*
 * On each animation frame, sets the layer's video frame width to the animator's current value and
 * passes -1 for height. The value must be an Integer, or the cast throws.
 */
package com.smartadserver.android.library.ui;

import android.animation.ValueAnimator;

public class SASNativeVideoLayer$39$1$2 implements ValueAnimator.AnimatorUpdateListener {
    public final SASNativeVideoLayer$39$1 owner;

    public SASNativeVideoLayer$39$1$2(SASNativeVideoLayer$39$1 animationTask) {
        this.owner = animationTask;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        SASNativeVideoLayer.setVideoFrameSize(this.owner.task.layer, ((Integer) animation.getAnimatedValue()).intValue(), -1);
    }
}
