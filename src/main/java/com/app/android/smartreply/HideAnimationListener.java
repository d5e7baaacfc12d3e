package com.app.android.smartreply;

import android.view.View;
import android.view.animation.Animation;

/** Hides the smart reply row once its hide animation ends. */
public class HideAnimationListener implements Animation.AnimationListener {
    private final View view;

    public HideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
