package com.gartabex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.user.impl.AuthCredentials;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.core.user.impl.UserServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part in tests: launches an activity from an intent, lets time pass, and launches
 * each activity that the shown one starts, as the system would.
 */
public final class Host {

    private Host() {
    }

    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        return controller.get();
    }

    /** Lets the main looper run for the given time, in small steps, so that background work can post back. */
    public static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits until the condition holds, letting the main looper run and background threads work (some 5 s); fails if it never does. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            runFor(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Follows the activities started from the shown one, up to a few hops, and returns the one shown last. */
    public static Activity follow(Activity shown, long waitMillis) throws Exception {
        for (int hop = 0; hop < 8; hop++) {
            Intent next = null;
            for (long t = 0; t < waitMillis && next == null; t += 50) {
                runFor(50);
                next = shadowOf(shown).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return shown;
            }
            shown = launch(next);
        }
        return shown;
    }

    /**
     * Signs a user up and in through the app's own user service, against the backend stand-in (which
     * must be running), as the sign-up screen does; returns when the session has started.
     */
    public static void signIn(GartaBexApplication app, String username, String password) throws Exception {
        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        users.register(username, password, "US", "en_US", true, "gartabex", "token", "data", null);
        users.login(new AuthCredentials(username, password));
        for (int i = 0; i < 100 && users.currentUser == null; i++) {
            runFor(20);
        }
        if (users.currentUser == null) {
            throw new IllegalStateException("sign-in failed");
        }
    }

    /** Taps the screen at the middle of the view, as a finger would: whatever view lies on top there gets the touch. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
