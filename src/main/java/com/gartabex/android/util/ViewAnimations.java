/*
 * Animator listener that makes one view visible when an animation starts and hides another when it
 * ends; set both views before the animation runs, and either may be left null to skip its step.
 */
package com.gartabex.android.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;

public class ViewAnimations implements Animator.AnimatorListener {

    private View visibleView;
    private View invisibleView;

    public void ViewAnimations() {
    }

    public void setVisibleView(View view) {
        visibleView = view;
    }

    public void setInvisibleView(View view) {
        invisibleView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (visibleView != null) {
            visibleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (invisibleView != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so surrounding
            // views do not shift when it is hidden.
            invisibleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
