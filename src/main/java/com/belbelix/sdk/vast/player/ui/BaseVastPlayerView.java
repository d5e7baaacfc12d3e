/*
 * Android base view that links a VastPlayer to VAST event reporting and to on-screen visibility.
 * Attaching to a window registers Activity lifecycle callbacks and makes the view the player's
 * state, video-size and progress listener; detaching unregisters the callbacks and releases the
 * player. Player states and progress become tracker events, and once the player is prepared a
 * visibility tracker is created, while onViewVisible and onViewInvisible start and pause the
 * player. Subclasses size the video surface through onAdjustVideoSurfaceSize and are built through
 * the generic Builder.
 */
package com.belbelix.sdk.vast.player.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ViewUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

public abstract class BaseVastPlayerView extends RelativeLayout
        implements ViewVisibilityTracker.Listener,
        VastPlayer.a,
        VastPlayer.c,
        VastPlayer.d,
        com.belbelix.sdk.vast.player.ui.a.a_2 {

    @NonNull
    protected final EventTracker eventTracker;
    @NonNull
    protected final VastPlayer vastPlayer;
    @NonNull
    private final a vastModelHolder;

    @Nullable
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    @Nullable
    private ViewVisibilityTracker visibilityTracker;
    /**
     * Height divided by width of the video; it stays 0 until the first size change, and
     * adjustVideoSurfaceSize treats 0 as not yet known and does nothing.
     */
    private double aspectRatio;

    /**
     * Both visibility settings are static, so every player view shares the same checker and
     * options instances.
     */
    @NonNull
    private static final VisibilityChecker VISIBILITY_CHECKER = new HierarchyVisibilityChecker();

    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(
            50
    );

    protected BaseVastPlayerView(@NonNull Context context,
                                 @NonNull VastModel vastModel,
                                 @NonNull VastPlayer vastPlayer,
                                 @NonNull EventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        this.vastPlayer = vastPlayer;
        vastModelHolder = new a(vastModel);
    }


    /**
     * Called on detach and also open to callers; the tracker is released before the player so no
     * visibility callback reaches a released player.
     */
    public void clear() {
        releaseVisibilityTracker();
        vastPlayer.release();
    }

    @Nullable
    protected VastModel getVastModel() {
        return vastModelHolder.a();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void proceed(@NonNull VastPlayerState.Loading state) {

    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Error state) {
        eventTracker.error(state.errorCode);
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Prepared state) {
        // Runs only when both a model and its media model exist; any mismatch in milliseconds,
        // however small, is reported.
        final VastModel vastModel = getVastModel();
        if (vastModel != null
                && vastModel.mediaModel != null
                && vastPlayer.getDuration() != vastModel.mediaModel.expectedDurationMillis) {
            // actual duration differs from the one declared in the ad
            eventTracker.error(202);
        }

        // A second Prepared state would otherwise leave the earlier tracker running with its
        // listener still attached.
        releaseVisibilityTracker();
        visibilityTracker = ViewVisibilityTracker.from(this,
                VISIBILITY_OPTIONS, VISIBILITY_CHECKER);
        if (visibilityTracker != null) {
            visibilityTracker.setListener(new c(this));
        }
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Playing state) {
        // The first Playing state reports an impression, while a Playing state flagged as resuming
        // reports a resume, so a restart after a pause is not counted twice.
        if (state.resuming) {
            eventTracker.resume(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        } else {
            eventTracker.impression(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        }
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Paused state) {
        eventTracker.pause(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public void proceed(@NonNull VastPlayerState.Completed state) {
        eventTracker.complete();
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        // Example: a 1280x720 video gives 720 / 1280 = 0.5625.
        aspectRatio = (double) height / width;
        adjustVideoSurfaceSize();
    }

    @CallSuper
    @Override
    public void onVideoProgressChanged(final long position, final long duration) {

        // A negative position or a duration of 0 skips all reporting, including plain progress,
        // and also avoids dividing by zero.
        if (position >= 0 && duration > 0) {

            // Truncating to int maps the playback fraction to a quarter index 0–3. For example, 30
            // s of 100 s gives 0.3 * 4 = 1.2, then 1, which is the first quartile. At position ==
            // duration the index is 4, so only progress is reported.
            float currentVideoQuartile = (int) (((float) position / duration) * 4f);

            eventTracker.progress(position, duration);

            // Each quarter's event fires on every progress update that falls inside that quarter,
            // not just the first one.
            if (currentVideoQuartile == 0f) {
                eventTracker.start(position, duration);
                return;
            }

            if (currentVideoQuartile == 1f) {
                eventTracker.firstQuartile(position, duration);
                return;
            }

            if (currentVideoQuartile == 2f) {
                eventTracker.midPoint(position, duration);
                return;
            }

            if (currentVideoQuartile == 3f) {
                eventTracker.thirdQuartile(position, duration);
                return;
            }
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onUriReady(@Nullable Uri uri) {
        vastPlayer.setUri(uri);
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        // Called by the visibility tracker created in proceed(Prepared), so playback starts only
        // after preparation and while the view counts as visible.
        vastPlayer.start();
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        vastPlayer.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callbacks are registered before the player listeners are set, so Activity pause and
        // resume reach the visibility tracker from the start.
        registerLifecycleCallbacks();
        vastPlayer.setStateChangeListener(this);
        vastPlayer.setVideoSizeChangeListener(this);
        vastPlayer.setProgressChangeListener(this);
        vastModelHolder.a(this);
        vastModelHolder.b();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterLifecycleCallbacks();
        // clear() also releases the visibility tracker, so nothing keeps the detached view alive
        // through the tracker's listener.
        clear();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display metrics used as the base size change on rotation, so the fitted surface size
        // is recomputed.
        adjustVideoSurfaceSize();
    }


    /**
     * Method that is called to adjust video surface size.
     * The video aspect is preserved.
     *
     * @param defaultWidth  width the initial width for the video to fit.
     * @param defaultHeight height the initial height for the video to fit.
     */
    protected abstract void onAdjustVideoSurfaceSize(int defaultWidth, int defaultHeight);

    /**
     * @return {@link Application.ActivityLifecycleCallbacks} that has to be registered
     * for tracking of the Activity lifecycle. Target {@link Activity} lifecycle callbacks
     * could be appended as well.
     */
    @Nullable
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // By default only the visibility tracker reacts to the Activity's pause and resume;
        // subclasses can return callbacks that are forwarded for the same Activity.
        return null;
    }


    /**
     * The full display size is the default area the video is fitted into; subclasses may override
     * either dimension.
     */
    @Px
    protected int getBaseWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }


    @Px
    protected int getBaseHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * An identity comparison, so callbacks for any other Activity in the app are ignored.
     */
    protected boolean isTargetActivity(@NonNull Activity activity) {
        return activity == ViewUtils.getActivity(getContext());
    }

    private void adjustVideoSurfaceSize() {
        // Fits the video inside the base area while keeping its aspect ratio.
        if (!(aspectRatio <= 0.0d)) {
            int baseWidth = getBaseWidth();
            int baseHeight = getBaseHeight();
            int expectedHeight = (int) (baseWidth * aspectRatio);
            int expectedWidth;
            // Example in portrait 1080x1920 with ratio 0.5625: the height needed at full width is
            // 607, and 1920 > 607, so the result is 1080x607. In landscape 1920x1080 it is 1080,
            // which is not less than 1080, so the width becomes 1080 / 0.5625 = 1920 at height
            // 1080.
            if (baseHeight > expectedHeight) {
                expectedWidth = baseWidth;
                expectedHeight = (int) (baseWidth * aspectRatio);
            } else {
                expectedWidth = (int) (baseHeight / aspectRatio);
                expectedHeight = baseHeight;
            }
            onAdjustVideoSurfaceSize(expectedWidth, expectedHeight);
        }
    }

    private void registerLifecycleCallbacks() {
        Activity activity = ViewUtils.getActivity(getContext());
        if (activity != null) {
            // The wrapper is kept in activityCallbacks so the same instance can be passed to
            // unregisterActivityLifecycleCallbacks on detach.
            activity.getApplication().registerActivityLifecycleCallbacks(
                    activityCallbacks = new TargetActivityLifecycleCallbacks(getLifecycleCallbacks())
            );
        }
    }

    private void unregisterLifecycleCallbacks() {
        Activity activity = ViewUtils.getActivity(getContext());
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    private void releaseVisibilityTracker() {
        // Both destroy and clearing the listener are done before dropping the reference, and the
        // null check makes repeated calls harmless.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    /**
     * Self-typed builder: each setter returns self(), so chained calls keep the concrete subclass
     * type.
     */
    public static abstract class Builder<T extends Builder<T, R>, R extends BaseVastPlayerView> {

        @Nullable
        private VastPlayer vastPlayer;

        @Nullable
        private VastModel vastModel;

        @Nullable
        private EventTracker eventTracker;

        protected Builder() {
        }

        @NonNull
        public T setVastPlayer(@Nullable VastPlayer vastPlayer) {
            this.vastPlayer = vastPlayer;
            return self();
        }

        @NonNull
        public T setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return self();
        }

        @NonNull
        public T setTracker(@Nullable EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return self();
        }

        @Nullable
        public R build(@NonNull Context context) {
            // Returns null unless all three parts are set and the model carries a media model,
            // which proceed(Prepared) also relies on; create itself may still return null.
            return (vastModel != null
                    && vastPlayer != null
                    && eventTracker != null
                    && vastModel.mediaModel != null)
                    ? create(context, vastModel, vastPlayer, eventTracker) : null;
        }

        @Nullable
        protected abstract R create(@NonNull Context context,
                                    @NonNull VastModel vastModel,
                                    @NonNull VastPlayer vastPlayer,
                                    @NonNull EventTracker eventTracker);

        @NonNull
        protected abstract T self();
    }

    private class TargetActivityLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

        @Nullable
        private final Application.ActivityLifecycleCallbacks wrapped;

        private TargetActivityLifecycleCallbacks(@Nullable Application.ActivityLifecycleCallbacks wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Forwards to the wrapped callbacks and stops visibility tracking only for this view's
            // own Activity.
            if (isTargetActivity(activity)) {
                if (wrapped != null) {
                    wrapped.onActivityPaused(activity);
                }
                if (visibilityTracker != null) {
                    visibilityTracker.stop();
                }
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (isTargetActivity(activity)) {
                if (wrapped != null) {
                    wrapped.onActivityResumed(activity);
                }
                if (visibilityTracker != null) {
                    // Resuming the tracker lets a view that is still visible start the player
                    // again after the Activity comes back.
                    visibilityTracker.resume();
                }
            }
        }
    }
}
