/*
 * Rounded light-gray button background with a 1 dp charcoal border; its fill and alpha change with
 * the view's enabled and pressed states.
 */
package com.cytatix.sdk;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * Default drawable that can be used on buttons
 */

public class CytatixDefaultButtonDrawable extends GradientDrawable {

    public int buttonColor = 0xFFF0F0F0;
    public int buttonColorPressed = 0xFFC3C3C3;

    protected int disabledAlpha = 100;

    public CytatixDefaultButtonDrawable() {
        this.setColor(buttonColor);
        this.setCornerRadius(CytatixViewUtils.dpToPx(15));
        this.setStroke(CytatixViewUtils.dpToPx(1), CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_charcoal_black));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {

        boolean checkEnabled = false;
        boolean checkPressed = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                checkEnabled = true;
            } else if (state == android.R.attr.state_pressed) {
                checkPressed = true;
            }
        }

        // mutate is called first so these color and alpha changes stay with this drawable instead
        // of its shared constant state.
        this.mutate();
        // Reset to opaque every time, so an earlier disabled alpha does not carry into the enabled
        // states.
        this.setAlpha(255);
        if (checkEnabled && checkPressed) {
            this.setColor(buttonColorPressed);
        } else if (!checkEnabled) {
            this.setColor(buttonColor);
            this.setAlpha(disabledAlpha);
        } else {
            this.setColor(buttonColor);
        }

        invalidateSelf();
        return super.onStateChange(stateSet);
    }
}
