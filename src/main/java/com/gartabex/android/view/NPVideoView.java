/*
 * VideoView that tells an optional PlayPauseListener when playback starts or pauses, calling it
 * only after the base class has handled start() or pause(). The listener is set through
 * setPlayPauseListener, and when it is null the calls simply act like a plain VideoView.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class NPVideoView extends VideoView {

    public PlayPauseListener mListener;

    public NPVideoView(Context context) {
        super(context);
    }

    public NPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }

    @Override
    public void pause() {
        super.pause();

        // No listener is required; without one the call only pauses the video.
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();

        if (mListener != null) {
            mListener.onPlay();
        }
    }
}
