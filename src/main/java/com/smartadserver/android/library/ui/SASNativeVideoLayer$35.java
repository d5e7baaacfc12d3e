/*
 * Analytics listener whose only logic of its own is the video-size callback. That callback stores
 * the decoded size on the layer, fills the ad element's media size where unset, and requests a
 * layout of the video container. Every other override forwards its arguments unchanged to a static
 * b_2 helper, with this as the first argument.
 */
package com.smartadserver.android.library.ui;

import android.view.Surface;

import c.k.b.c.U;
import c.k.b.c.a.b_2;
import c.k.b.c.a.c_2;
import c.k.b.c.c.e_2;
import c.k.b.c.da;
import c.k.b.c.k.s;
import c.k.b.c.k.v;
import c.k.b.c.m.n_2;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;

public class SASNativeVideoLayer$35 implements c_2 {
    public final SASNativeVideoLayer layer;

    public SASNativeVideoLayer$35(SASNativeVideoLayer this$0) {
        this.layer = this$0;
    }

    /**
     * Takes width and height from the player's report; rotation and pixel aspect ratio are
     * ignored.
     */
    @Override
    public void a(c_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        SASNativeVideoLayer.setVideoWidth(this.layer, width);
        SASNativeVideoLayer.setVideoHeight(this.layer, height);
        // A negative media width or height counts as unset and is filled from the video. A value
        // of 0 or more is kept as is.
        if (SASNativeVideoLayer.getAdElement(this.layer).getMediaWidth() < 0) {
            SASNativeVideoLayer.getAdElement(this.layer).setMediaWidth(SASNativeVideoLayer.getVideoWidth(this.layer));
        }
        if (SASNativeVideoLayer.getAdElement(this.layer).getMediaHeight() < 0) {
            SASNativeVideoLayer.getAdElement(this.layer).setMediaHeight(SASNativeVideoLayer.getVideoHeight(this.layer));
        }
        // Requesting a layout lets the container measure again with the new video size.
        SASNativeVideoLayer.getVideoContainer(this.layer).requestLayout();
    }

    /**
     * Helper letters do not follow the override names: a(eventTime) calls b_2.c, so check each
     * pairing before editing one.
     */
    @Override
    public void a(c_2.a_2 eventTime) {
        b_2.c(this, eventTime);
    }

    @Override
    public void a(c_2.a_2 eventTime, float value) {
        b_2.a(this, eventTime, value);
    }

    @Override
    public void a(c_2.a_2 eventTime, int value) {
        b_2.c(this, eventTime, value);
    }

    @Override
    public void a(c_2.a_2 eventTime, int first, int second) {
        b_2.a(this, eventTime, first, second);
    }

    @Override
    public void a(c_2.a_2 eventTime, int value, long time) {
        b_2.a(this, eventTime, value, time);
    }

    /**
     * This override goes to b_2.b, while b(...,int,long,long) goes to b_2.a; the two are swapped.
     */
    @Override
    public void a(c_2.a_2 eventTime, int value, long first, long second) {
        b_2.b(this, eventTime, value, first, second);
    }

    /**
     * Deprecated overrides forward like the rest. This one pairs with b_2.b, and its b(...) twin
     * pairs with b_2.a.
     */
    @Override
    @Deprecated
    public void a(c_2.a_2 eventTime, int value, e_2 counters) {
        b_2.b(this, eventTime, value, counters);
    }

    @Override
    @Deprecated
    public void a(c_2.a_2 eventTime, int value, Format format) {
        b_2.a(this, eventTime, value, format);
    }

    @Override
    @Deprecated
    public void a(c_2.a_2 eventTime, int value, String name, long time) {
        b_2.a(this, eventTime, value, name, time);
    }

    @Override
    public void a(c_2.a_2 eventTime, long time) {
        b_2.a(this, eventTime, time);
    }

    @Override
    public void a(c_2.a_2 eventTime, long time, int value) {
        b_2.a(this, eventTime, time, value);
    }

    @Override
    public void a(c_2.a_2 eventTime, Surface surface) {
        b_2.a(this, eventTime, surface);
    }

    @Override
    public void a(c_2.a_2 eventTime, U item, int reason) {
        b_2.a(this, eventTime, item, reason);
    }

    @Override
    public void a(c_2.a_2 eventTime, e_2 counters) {
        b_2.b(this, eventTime, counters);
    }

    @Override
    public void a(c_2.a_2 eventTime, da parameters) {
        b_2.a(this, eventTime, parameters);
    }

    /**
     * The three (s, v) load callbacks rotate helpers: a goes to c, b to a, and c to b.
     */
    @Override
    public void a(c_2.a_2 eventTime, s loadInfo, v loadData) {
        b_2.c(this, eventTime, loadInfo, loadData);
    }

    /**
     * The IOException and the canceled flag pass through untouched; nothing here reacts to load
     * errors.
     */
    @Override
    public void a(c_2.a_2 eventTime, s loadInfo, v loadData, IOException error, boolean canceled) {
        b_2.a(this, eventTime, loadInfo, loadData, error, canceled);
    }

    @Override
    public void a(c_2.a_2 eventTime, v loadData) {
        b_2.a(this, eventTime, loadData);
    }

    /**
     * Beyond the default helper, nothing here acts on playback errors.
     */
    @Override
    public void a(c_2.a_2 eventTime, ExoPlaybackException error) {
        b_2.a(this, eventTime, error);
    }

    @Override
    public void a(c_2.a_2 eventTime, Format format) {
        b_2.b(this, eventTime, format);
    }

    @Override
    public void a(c_2.a_2 eventTime, Metadata metadata) {
        b_2.a(this, eventTime, metadata);
    }

    @Override
    public void a(c_2.a_2 eventTime, TrackGroupArray trackGroups, n_2 trackSelections) {
        b_2.a(this, eventTime, trackGroups, trackSelections);
    }

    @Override
    public void a(c_2.a_2 eventTime, Exception error) {
        b_2.a(this, eventTime, error);
    }

    @Override
    public void a(c_2.a_2 eventTime, String name, long time) {
        b_2.a(this, eventTime, name, time);
    }

    /**
     * The boolean overloads map a to c, b to d, c to e, d to b, and e to a.
     */
    @Override
    @Deprecated
    public void a(c_2.a_2 eventTime, boolean value) {
        b_2.c(this, eventTime, value);
    }

    @Override
    @Deprecated
    public void a(c_2.a_2 eventTime, boolean value, int reason) {
        b_2.b(this, eventTime, value, reason);
    }

    /**
     * The single-argument overloads map b to g, c to d, d to b, e to f, f to e, and g to a.
     */
    @Override
    public void b(c_2.a_2 eventTime) {
        b_2.g(this, eventTime);
    }

    @Override
    public void b(c_2.a_2 eventTime, int value) {
        b_2.b(this, eventTime, value);
    }

    /**
     * Swapped pairing with the a(...,int,long,long) override above.
     */
    @Override
    public void b(c_2.a_2 eventTime, int value, long first, long second) {
        b_2.a(this, eventTime, value, first, second);
    }

    @Override
    @Deprecated
    public void b(c_2.a_2 eventTime, int value, e_2 counters) {
        b_2.a(this, eventTime, value, counters);
    }

    @Override
    public void b(c_2.a_2 eventTime, e_2 counters) {
        b_2.c(this, eventTime, counters);
    }

    @Override
    public void b(c_2.a_2 eventTime, s loadInfo, v loadData) {
        b_2.a(this, eventTime, loadInfo, loadData);
    }

    @Override
    public void b(c_2.a_2 eventTime, Format format) {
        b_2.a(this, eventTime, format);
    }

    @Override
    public void b(c_2.a_2 eventTime, String name, long time) {
        b_2.b(this, eventTime, name, time);
    }

    @Override
    public void b(c_2.a_2 eventTime, boolean value) {
        b_2.d(this, eventTime, value);
    }

    @Override
    public void b(c_2.a_2 eventTime, boolean value, int reason) {
        b_2.a(this, eventTime, value, reason);
    }

    @Override
    public void c(c_2.a_2 eventTime) {
        b_2.d(this, eventTime);
    }

    @Override
    public void c(c_2.a_2 eventTime, int value) {
        b_2.f(this, eventTime, value);
    }

    @Override
    public void c(c_2.a_2 eventTime, e_2 counters) {
        b_2.a(this, eventTime, counters);
    }

    @Override
    public void c(c_2.a_2 eventTime, s loadInfo, v loadData) {
        b_2.b(this, eventTime, loadInfo, loadData);
    }

    @Override
    public void c(c_2.a_2 eventTime, boolean value) {
        b_2.e(this, eventTime, value);
    }

    @Override
    public void d(c_2.a_2 eventTime) {
        b_2.b(this, eventTime);
    }

    @Override
    public void d(c_2.a_2 eventTime, int value) {
        b_2.a(this, eventTime, value);
    }

    @Override
    public void d(c_2.a_2 eventTime, e_2 counters) {
        b_2.d(this, eventTime, counters);
    }

    @Override
    public void d(c_2.a_2 eventTime, boolean value) {
        b_2.b(this, eventTime, value);
    }

    @Override
    @Deprecated
    public void e(c_2.a_2 eventTime) {
        b_2.f(this, eventTime);
    }

    @Override
    public void e(c_2.a_2 eventTime, int value) {
        b_2.d(this, eventTime, value);
    }

    @Override
    public void e(c_2.a_2 eventTime, boolean value) {
        b_2.a(this, eventTime, value);
    }

    @Override
    public void f(c_2.a_2 eventTime) {
        b_2.e(this, eventTime);
    }

    @Override
    public void f(c_2.a_2 eventTime, int value) {
        b_2.e(this, eventTime, value);
    }

    /**
     * This is the only override that forwards to the two-argument b_2.a(this, eventTime).
     */
    @Override
    public void g(c_2.a_2 eventTime) {
        b_2.a(this, eventTime);
    }
}
