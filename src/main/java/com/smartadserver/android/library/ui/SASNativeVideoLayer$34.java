/*
 * Player listener that drives the layer from ExoPlayer state changes. The state callback does
 * one-time setup on the first ready state: it marks the player prepared, wakes waiters on the
 * player lock, records the duration, applies autoplay muting, fires "loaded" and logs media info.
 * It reports completion on the ended state. The error callback stores the error and wakes waiters
 * while the position is 0. Every other callback is empty or forwards to ga.
 */
package com.smartadserver.android.library.ui;

import c.k.b.c.U;
import c.k.b.c.da;
import c.k.b.c.fa;
import c.k.b.c.ga;
import c.k.b.c.m.n_2;
import c.k.b.c.ra;
import c.k.b.c.va;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.smartadserver.android.library.components.remotelogger.node.SASLogMediaNode;
import com.smartadserver.android.library.util.logging.SASLog;

public class SASNativeVideoLayer$34 implements fa.c_2 {
    public final SASNativeVideoLayer layer;
    public final ra player;

    public SASNativeVideoLayer$34(SASNativeVideoLayer this$0, ra videoPlayer) {
        this.layer = this$0;
        this.player = videoPlayer;
    }

    /**
     * States 3 and 4 are ExoPlayer's ready and ended states. All work runs under the player lock
     * and is skipped once the layer has no player.
     */
    @Override
    public void b(boolean playWhenReady, int playbackState) {
        synchronized (SASNativeVideoLayer.getPlayerLock(this.layer)) {
            if (SASNativeVideoLayer.getVideoPlayer(this.layer) != null) {
                // isPrepared limits this block to the first ready state. Later ready states, for
                // example after buffering or a seek, fall through to the else branch.
                if (playbackState == 3 && !SASNativeVideoLayer.getVideoPlayer(this.layer).isPrepared) {
                    SASNativeVideoLayer.getVideoPlayer(this.layer).isPrepared = true;
                    // notify() is legal only while holding the lock, which the synchronized block
                    // ensures. It wakes one thread, if any, that is waiting on the player lock.
                    SASNativeVideoLayer.getPlayerLock(this.layer).notify();
                    // The duration in milliseconds is cast to int, which overflows past about 24.8
                    // days.
                    SASNativeVideoLayer.getAdElement(this.layer).setMediaDuration((int) this.player.getDuration());
                    SASNativeVideoLayer.onVideoPrepared(this.layer);
                    // Autoplay applies the default mute to both the controls and the layer. The
                    // false here differs from the true passed by the mute control action.
                    if (SASNativeVideoLayer.isAutoplay(this.layer)) {
                        boolean muted = SASNativeVideoLayer.isMutedByDefault(this.layer);
                        SASNativeVideoLayer.getControlsLayer(this.layer).setMuted(muted);
                        this.layer.setMuted(muted, false);
                    }
                    int liveCardStopAtMs = (int) SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer.getDuration();
                    this.layer.updateVideoDuration(liveCardStopAtMs);
                    // With no selected media file, logging uses bitrate -1 and container NONE.
                    // With one, it uses that file's bitrate and container VAST.
                    long bitrate = -1;
                    SASLogMediaNode.ContainerType containerType = SASLogMediaNode.ContainerType.NONE;
                    if (SASNativeVideoLayer.getAdElement(this.layer).getSelectedMediaFile() != null) {
                        bitrate = (long) SASNativeVideoLayer.getAdElement(this.layer).getSelectedMediaFile().getBitrate();
                        containerType = SASLogMediaNode.ContainerType.VAST;
                    }
                    this.layer.fireTrackingEvent("loaded");
                    SASNativeVideoLayer.getRemoteLogger(this.layer).logMediaInfo(SASNativeVideoLayer.getAdElement(this.layer), SASLogMediaNode.MediaType.NATIVE, containerType, SASNativeVideoLayer.getAdElement(this.layer).getVideoUrl(), bitrate, SASNativeVideoLayer.getVideoWidth(this.layer), SASNativeVideoLayer.getVideoHeight(this.layer), this.player.getDuration(), SASNativeVideoLayer.getAdElement(this.layer).getVASTLoadingTime(), null, null);
                } else if (SASNativeVideoLayer.getVideoPlayer(this.layer).isStarted && playbackState == 4 && playWhenReady) {
                    SASNativeVideoLayer.onVideoCompleted(this.layer);
                    SASAdView.NativeVideoStateListener nvsl = SASNativeVideoLayer.getAdView(this.layer).getNativeVideoStateListener();
                    // The native video state listener is optional; with none set, only
                    // onVideoCompleted runs.
                    if (nvsl != null) {
                        nvsl.onPlaybackEnded(SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer);
                    }
                }
            }
        }
    }

    /**
     * Empty overrides ignore these events.
     */
    @Override
    public void Ge() {
    }

    @Override
    public void R(int i) {
    }

    @Override
    public void n(boolean isLoading) {
    }

    /**
     * Forwards to the ga defaults with this listener and the value.
     */
    @Override
    public void E(boolean isLooping) {
        ga.a(this, isLooping);
    }

    @Override
    public void a(ExoPlaybackException error) {
        SASLog.getSharedInstance().logError(SASNativeVideoLayer.TAG, "SimpleExoPlayer onPlayerError: " + error.type);
        SASNativeVideoLayer.getVideoPlayer(this.layer).playbackError = error;
        // The error is stored outside the lock. Waiters on the player lock are woken only if the
        // current position is still 0.
        if (((long) SASNativeVideoLayer.getVideoPlayer(this.layer).exoPlayer.getCurrentPosition()) == 0) {
            synchronized (SASNativeVideoLayer.getPlayerLock(this.layer)) {
                SASNativeVideoLayer.getPlayerLock(this.layer).notify();
            }
        }
    }

    @Override
    public void G(boolean shuffleModeEnabled) {
        ga.c(this, shuffleModeEnabled);
    }

    @Override
    public void a(va timeline, int reason) {
        ga.a(this, timeline, reason);
    }

    @Override
    public void a(TrackGroupArray trackGroups, n_2 trackSelections) {
    }

    @Override
    public void i(boolean isLoading) {
    }

    @Override
    public void I(int i) {
    }

    @Override
    public void a(U item, int reason) {
        ga.a(this, item, reason);
    }

    @Override
    public void a(da parameters) {
    }

    @Override
    public void a(va timeline, Object manifest, int reason) {
    }

    @Override
    public void c(boolean playWhenReady, int reason) {
        ga.a(this, playWhenReady, reason);
    }

    @Override
    public void i(int i) {
        ga.b(this, i);
    }

    @Override
    public void o(int i) {
        ga.a(this, i);
    }

    @Override
    public void z(boolean value) {
        ga.b(this, value);
    }
}
