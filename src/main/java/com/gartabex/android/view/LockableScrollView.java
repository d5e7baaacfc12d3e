/*
 * A ScrollView that can be told, through setScrollEnabled, to stop claiming touch gestures from
 * its children; it starts enabled.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    public boolean scrollEnabled = true;

    public LockableScrollView(final Context context) {
        super(context);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableScrollView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // While disabled it never intercepts, so a drag that starts on a child stays with that
        // child rather than being taken over as a scroll.
        return this.scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setScrollEnabled(final boolean toggle) {
        this.scrollEnabled = toggle;
    }
}
