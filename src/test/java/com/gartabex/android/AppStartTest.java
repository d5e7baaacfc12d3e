package com.gartabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gartabex.android.activity.HomeActivity;
import com.gartabex.android.activity.LandingPageActivity;
import com.gartabex.android.activity.RegisterActivity;
import com.gartabex.android.activity.SplashScreenActivity;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;

import backend.BackendServer;
import backend.StandIn;

import lib.core.user.impl.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void withoutSessionTheLauncherEndsOnTheLandingScreen() throws Exception {
        assertEquals(SplashScreenActivity.class.getName(), launcher().getComponent().getClassName());
        Activity shown = Host.follow(Host.launch(launcher()), 2000);
        assertEquals(LandingPageActivity.class, shown.getClass());
        TextView title = shown.findViewById(R.id.content_title);
        assertEquals(shown.getString(R.string.landing_texting_title), title.getText().toString());
    }

    @Test
    public void withStoredSessionTheNextStartGoesHome() throws Exception {
        BackendServer server = StandIn.start();
        try {
            Host.signIn(app, "kept" + System.nanoTime(), "secret12");
            shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
            app.onCreate(); // the process starts again, restores the stored session and checks it with the backend
            Activity shown = Host.follow(Host.launch(launcher()), 3000);
            assertEquals(HomeActivity.class, shown.getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLauncherAgainInTheSameProcessGoesHomeEachTime() throws Exception {
        BackendServer server = StandIn.start();
        try {
            Host.signIn(app, "again" + System.nanoTime(), "secret12");
            shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
            for (boolean reachable : new boolean[]{true, false}) {
                if (!reachable) {
                    server.stop();
                    app.onCreate(); // the process is started by something else (a push); its session check fails before the launcher
                    Host.runFor(1000);
                }
                for (int launch = 0; launch < 3; launch++) {
                    Activity shown = Host.follow(Host.launch(launcher()), 2000);
                    assertEquals(HomeActivity.class, shown.getClass());
                    shown.onBackPressed();
                    assertTrue(shown.isFinishing());
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void signingInWhileTheSplashWaitsGoesHomeAfterThePermissionIsAnswered() throws Exception {
        Activity splash = Host.launch(launcher());
        ((UserServiceImpl) app.getApi().userService).onLoggedIn("token-2", "user-2", null);
        // READ_CONTACTS is not granted: the splash asks for it and stays
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(1337, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void freshInstallReminderIsScheduledADayAfterTheFirstStartAndShownOnce() throws Exception {
        long firstStart = System.currentTimeMillis();
        Host.launch(launcher());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long due = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(due - firstStart - 24 * 3600_000L) < 60_000L);
        Host.runFor(2000);
        app.onCreate(); // a later start keeps the time
        Host.launch(launcher());
        assertEquals(due, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the alarm fires: its intent starts the service, which shows the reminder once; a tap opens sign-up
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FreshInstallPushNotificationIntentService.class.getName(), fired.getComponent().getClassName());
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class, fired).create().handleIntent();
        assertEquals(1, shadowOf(notifications).size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(RegisterActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("com.gogii.gartabex.IS_FROM_PUSH", false));
        notifications.cancelAll();
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class, fired).create().handleIntent();
        assertEquals(0, shadowOf(notifications).size());
        // a device where an account signed in, then logged out, is no fresh install
        app.getApi().freshInstallFlags.setFreshInstallNotificationSeen(false);
        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        users.onLoggedIn("token-3", "user-3", null);
        users.logout();
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class, fired).create().handleIntent();
        assertEquals(0, shadowOf(notifications).size());
    }
}
