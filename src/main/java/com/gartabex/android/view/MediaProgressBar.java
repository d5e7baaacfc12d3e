/*
 * Seek bar that shows the playback progress of an audio file loaded from a Uri, and does not
 * respond to touch or keys. setVoiceNoteUri releases any earlier player, builds a new MediaPlayer
 * and prepares it asynchronously; onPrepared enables the bar, sets its max to the duration in
 * milliseconds and can restore a saved position. play() starts the player and a CountDownTimer
 * that copies the player position into the bar every 100 ms, and the completion and error
 * listeners forward events to the ProgressBarListener. play() needs the player created by
 * setVoiceNoteUri. reset(), detaching, and hiding the view while it plays release the player, and
 * showing the view again rebuilds it from the stored Uri.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ironsource.mediationsdk.IronSource;

import java.io.IOException;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Custom seekBar that plays an audio file given an Uri and shows the current progress on the seekbar.
 */
public class MediaProgressBar extends AppCompatSeekBar {

    public static final String TAG = "MediaSeekBar";

    /**
     * Kept after the player is released so onVisibilityChanged can rebuild the player when the
     * view becomes visible again.
     */
    public Uri voiceNoteUri = null;

    public boolean isReady = false;

    /**
     * Receives onCompleted, onError and onReset callbacks; every call site checks it for null, so
     * it is optional.
     */
    public ProgressBarListener mediaProgressBarListener = null;

    /**
     * Null until setVoiceNoteUri runs, and set back to null by reset() or by hiding the view
     * during playback.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set by play, pause and reset; isPlaying() asks the player itself rather than reading this
     * flag.
     */
    public boolean playing = false;

    public Drawable mThumb;

    public long startTime;

    /**
     * The bar starts disabled and is only enabled from onPrepared, once the audio is ready.
     */
    public MediaProgressBar(Context context) {
        super(context);
        mThumb = context.getResources().getDrawable(R.drawable.ic_voicemail_thumb);
        setThumb(mThumb);
        setEnabled(false);
    }
    
    public MediaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
        mThumb = context.getResources().getDrawable(R.drawable.ic_voicemail_thumb);
        setThumb(mThumb);
        setEnabled(false);
    }

    public MediaProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThumb = context.getResources().getDrawable(R.drawable.ic_voicemail_thumb);
        setThumb(mThumb);
        setEnabled(false);
    }

    public MediaProgressBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    /**
     * Position in milliseconds, or 0 when no player exists.
     */
    public int getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * @return true if the audio file is playing, false otherwise
     */
    public boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some player states; the exception
        // is logged and reported as not playing.
        try {
            return mediaPlayer != null
                    && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            IronSource.error(TAG, e);
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the player and cancels the timer, so nothing keeps playing or ticking
        // for a view that is no longer attached.
        reset();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.VISIBLE:
                // The player is only rebuilt if it was released, and it starts from position 0
                // because isViewRestored is false.
                if (mediaPlayer == null) {
                    if (voiceNoteUri != null) {
                        setVoiceNoteUri(voiceNoteUri.toString(), false, 0);
                    }
                }
                break;
            case View.GONE:
            case View.INVISIBLE:
                try {
                    // The player is only released when the bar is enabled (prepared) and the audio
                    // is playing; a paused or still-preparing player is kept.
                    if (mediaPlayer != null && isEnabled() && mediaPlayer.isPlaying()) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playing = false;
                        // Cancelled here because onTick reads mediaPlayer, which has just been set
                        // to null.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (mediaProgressBarListener != null) {
                            mediaProgressBarListener.onReset();
                        }
                    }
                } catch (Exception e) {
                    IronSource.error(TAG, e);
                }
                break;
        }
    }

    private void attemptClaimDrag() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves key presses unhandled, so keys never move
        // the thumb.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed and cannot drag the thumb; the progress changes only through
        // setProgress calls driven by playback.
        return false;
    }

    /**
     * The countdown timer keeps running, so its ticks keep writing the paused position until it
     * expires.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playing = false;
        }
    }

    public void play() {
        try {
            startTime = System.currentTimeMillis();
            mediaPlayer.setLooping(false);
            // Syncs the bar before starting, so resuming after pause shows the correct spot at
            // once.
            setProgress(mediaPlayer.getCurrentPosition());
            mediaPlayer.start();
            playing = true;
            // The timer lasts for the remaining playback time. For example, duration 30000 ms at
            // position 12000 gives 18000 ms, or about 180 ticks of 100 ms. Each tick reads the
            // real position instead of counting ticks, so seeks are shown as they happen.
            countDownTimer = new CountDownTimer(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition(), 100) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // The player can be released or nulled between ticks; the exception is
                        // logged so the timer callback does not crash.
                        setProgress(mediaPlayer.getCurrentPosition());
                    }
                    catch (Exception e) {
                        IronSource.error(TAG, e);
                    }
                }
                
                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();

            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            // Any failure, including the case where there is no player yet, is logged and shown to
            // the user as a short toast.
            IronSource.error(TAG, e);
            Toast.makeText(getContext(), getResources().getString(R.string.voice_note_error_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reset the MediaPlayer and release all the resources it has.
     */
    public void reset() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                playing = false;
                if (mediaProgressBarListener != null) {
                    mediaProgressBarListener.onReset();
                }
            }
            catch (Exception e) {
                IronSource.error(TAG, e);
            }
        }
        // The progress is reset and the timer cancelled even when there was no player to release.
        setProgress(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only the player moves; the bar follows on the next timer tick or setProgress call.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void setMediaProgressBarListener(ProgressBarListener mediaProgressBarListener) {
        this.mediaProgressBarListener = mediaProgressBarListener;
    }

    /**
     * @param stringUri
     *        - Uri
     */
    public void setVoiceNoteUri(String stringUri, final boolean isViewRestored,
            final int oldMediaPlayerPosition) {
        IronSource.debug(TAG, "stringUri " + stringUri);
        IronSource.debug(TAG, "voiceNoteUri " + (voiceNoteUri != null ? voiceNoteUri.toString() : ""));
        IronSource.debug(TAG, "isViewRestored " + isViewRestored + " oldMediaPlayerPosition "
                + oldMediaPlayerPosition);
        // The old player is released first, so the listener gets onReset before the new source
        // starts loading.
        reset();

        voiceNoteUri = Uri.parse(stringUri);
        mediaPlayer = new MediaPlayer();

        try {
            // Kept disabled until preparation finishes, which also blocks the hide-time release
            // and the seek in stop() on an unprepared player.
            setEnabled(false);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setDataSource(getContext(), voiceNoteUri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores callbacks from a player that a later setVoiceNoteUri call has
                    // replaced, so stale preparation cannot enable the bar or change its max.
                    if (mediaPlayer == mp) {
                        setEnabled(true);
                        // Max and progress are both in milliseconds, so getCurrentPosition values
                        // map directly onto the bar.
                        setMax(mp.getDuration());
                        if (isViewRestored) {
                            // Restores the saved position, e.g. 45000 ms, after rotation or
                            // recreation, and shows it at once.
                            mp.seekTo(oldMediaPlayerPosition);
                            setProgress(mp.getCurrentPosition());
                        }
                    }
                }
            });
            // Returns at once; the bar is enabled later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            IronSource.error(TAG + " voiceNoteUri " + voiceNoteUri, e);
            isReady = false;
        }
    }

    /**
     * Pauses and rewinds but keeps the player, unlike reset(), so play() can start again without
     * reloading.
     */
    public void stop() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayer != null && isEnabled()) {
            mediaPlayer.seekTo(0);
        }
        setProgress(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Listener object for various actions. Available callbacks on the interface:<br/>
     * <ul>
     * <li><b>ProgressBarListener.onError()</b></li>
     * <li><b>ProgressBarListener.onCompleted()</b></li>
     * <li><b>ProgressBarListener.onReset()</b></li>
     * </ul>
     */
    public static interface ProgressBarListener {

        /**
         * Called when the playback finishes.
         */
        void onCompleted();

        /**
         * Called when the playback resets.
         */
        void onReset();

        /**
         * Called when a playback error occurs.
         */
        void onError();
    }

    public MediaPlayer.OnCompletionListener onCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IronSource.debug(TAG, "onCompletion");
                    // The bar and the player are only rewound to 0 when a listener is set.
                    if (mediaProgressBarListener != null) {
                        mediaProgressBarListener.onCompleted();
                        setProgress(0);
                        mediaPlayer.seekTo(0);
                    }
                }
            };
    /** the countDownTimer used to update the progress on the seekBar. */
    public CountDownTimer countDownTimer = null;
    /**
     * Returning false makes MediaPlayer call its completion listener after the error, if play()
     * has set one.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mediaProgressBarListener != null) {
                mediaProgressBarListener.onError();
            }
            return false;
        }
    };
}
