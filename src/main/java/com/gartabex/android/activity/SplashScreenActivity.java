/*
 * Decides where the app goes after launch: to a link or pending intent from the extras, to the
 * home screen, or to the landing page. onCreate registers this activity as a session and user
 * listener, so login success, user updates and session errors each call startNextActivity2.
 * Without a token or a valid session, it also posts a retry after 500 ms and a timeout after 1000
 * ms. The navigating flag lets only the first of these routes open a screen, and onDestroy removes
 * both listeners and every queued callback. onCreate also sets a one-off fresh install alarm
 * unless that alarm was already seen or set.
 */
package com.gartabex.android.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.core.common.config.AppConfig;
import shared.app.android.config.PermissionConstants;
import shared.app.android.activity.SplashRetryRunnable;
import shared.app.android.activity.SplashTimeoutRunnable;
import shared.app.android.notification.FreshInstallScheduler;
import shared.app.android.session.SessionManager;
import com.gartabex.npi.GartaBexAPI;
import shared.app.events.LoginSuccessListener;
import lib.core.user.impl.UserServiceImpl;
import lib.core.user.SessionEventListener;
import shared.app.user.SessionListenerRegistry;
import lib.common.util.log.DebugLog;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;
import com.gartabex.data.User;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


public class
SplashScreenActivity extends AppCompatActivity implements LoginSuccessListener, SessionEventListener, EasyPermissions.PermissionCallbacks {
  
  public static final String TAG = "SplashScreenActivity";
  public GartaBexAPI appComponent;
  /**
   * Only ever moves from false to true in this class. The first route to claim it opens the next
   * screen, and every later call returns early.
   */
  public AtomicBoolean navigating = new AtomicBoolean(false);
  /**
   * Created in onCreate on the main thread and nulled in onDestroy; rescheduleCallbacks checks for
   * null, so late calls after destruction post nothing.
   */
  public Handler handler;
  
  public Runnable retryRunnable;
  public Runnable timeoutRunnable;
  
  /**
   * Static entry points that only forward to the instance methods of the given activity.
   */
  public static void resetDelayedCallbacks(final SplashScreenActivity that) {
    that.rescheduleCallbacks();
  }
  
  public static void startNextActivity(final SplashScreenActivity that) {
    that.startNextActivity2();
  }
  
  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    System.currentTimeMillis();
    handler = new Handler();
    final GartaBexApplication gartaBexApplication = (GartaBexApplication)getApplicationContext();
    appComponent = gartaBexApplication.getApi();
    // The same casts are repeated in onDestroy to remove this listener, so registration and
    // removal stay paired.
    final UserServiceImpl userService = (UserServiceImpl) appComponent.userService;
    ((SessionListenerRegistry) userService.component.sessionManager).addListener(this);
    userService.userListeners.add(this);

    retryRunnable = new SplashRetryRunnable(this);
    timeoutRunnable = new SplashTimeoutRunnable(this);
    
    // Check to see if we need to login first.
    if (((SessionManager) appComponent.sessionManager).tokenProvider.token == null ||
        !((UserServiceImpl) appComponent.userService).isSessionValid()) {
      // rescheduleCallbacks clears any queued timeout and retry and queues the retry at 500 ms,
      // and the line below queues the timeout at 1000 ms. A later call to rescheduleCallbacks
      // removes the timeout again without reposting it.
      rescheduleCallbacks();
      handler.postDelayed(timeoutRunnable, 1000L);
    }
    // a kept session is checked, unless a check is on its way: the listeners below are told its result
    if (userService.isSessionValid() && userService.refreshing.get() == 0) {
      userService.refreshUser();
    }

    // schedule the fresh install reminder unless it was already seen or scheduled
    FreshInstallScheduler scheduler = (FreshInstallScheduler) appComponent.freshInstallScheduler;
    boolean notificationSeen = scheduler.preferences.isFreshInstallNotificationSeen();
    DebugLog.logFlag("createFreshInstallAlarmNotification ", notificationSeen, FreshInstallScheduler.TAG);
    if (!notificationSeen) {
      Intent intent = new Intent(scheduler.context, FreshInstallPushNotificationIntentService.class);
      // The PendingIntent is kept on the scheduler object, so a non-null value means the alarm was
      // already set, and it is not set twice. Request code 1337 identifies it.
      if (scheduler.pendingIntent == null) {
        scheduler.pendingIntent = PendingIntent.getService(scheduler.context, 1337, intent, 0);
        int sdkInt = Build.VERSION.SDK_INT;
        // The service intent fires once, exactly at scheduler.triggerTime.
        scheduler.alarmManager.setExact(0, scheduler.triggerTime, scheduler.pendingIntent);
      } else {
        IronSource.debug(FreshInstallScheduler.TAG, "Not showing the notification since it has already been scheduled.");
      }
    } else {
      IronSource.debug(FreshInstallScheduler.TAG, "Not showing the notification since it has already seen.");
    }
  }
  
  @Override public void onDestroy() {
    super.onDestroy();
    final UserServiceImpl userService = (UserServiceImpl) appComponent.userService;
    ((SessionListenerRegistry) userService.component.sessionManager).removeListener(this);
    userService.userListeners.remove(this);
    if (handler != null)
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }
  
  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    
    // EasyPermissions reads the result and calls back onPermissionsGranted or onPermissionsDenied
    // on this object.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
  
  public final void navigateToNextScreen() {
    // The first caller flips false to true and goes on; any later caller finds true, logs and
    // returns.
    if (!navigating.compareAndSet(false, true)) {
      IronSource.debug(TAG, "already navigating to next screen.");
      return;
    }
    if (((UserServiceImpl) appComponent.userService).isAuthenticated()) {
      // Only signed-in users are checked for STARTUP_PERMISSIONS; anyone else goes straight to the
      // landing page.
      final boolean granted = EasyPermissions.hasPermissions(this, PermissionConstants.STARTUP_PERMISSIONS);
      DebugLog.logFlag("permissions granted? ", granted, TAG);
      if (granted) {
        final Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
        startActivity(i);
      } else {
        // ask for the startup permissions first
        EasyPermissions.requestPermissions(this, null, 1337, PermissionConstants.STARTUP_PERMISSIONS);
        return;
      }
    } else {
      final Intent i = new Intent(SplashScreenActivity.this, LandingPageActivity.class);
      startActivity(i);
    }
    // The splash is closed once the next screen starts, so Back does not return to it.
    finish();
  }
  
  /**
   * Removes any queued timeout without queuing a new one, and moves the retry to 500 ms from now;
   * it does nothing once the handler is null.
   */
  public final void rescheduleCallbacks() {
    if (handler != null) {
      if (timeoutRunnable != null) {
        handler.removeCallbacks(timeoutRunnable);
      }
      if (retryRunnable != null) {
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 500L);
      }
    }
  }
  
  public final void startNextActivity2() {
    IronSource.debug(TAG, "startNextActivity()");
    // if there is a link or a pending intent, execute it, otherwise go to wherever
    if (getIntent() != null && getIntent().getExtras() != null) {
      DebugLog.logBuilderFlag(DebugLog.newBuilder("Extras? "), getIntent().getExtras() == null, TAG);
      IronSource.debug(TAG, DebugLog.newBuilder("Extras inside the intent ").append(AppConfig.describeIntent(getIntent())).toString());
      final String link = getIntent().getExtras().getString("link");
      if (!TextUtils.isEmpty(link)) {
        // Shares the navigating flag with navigateToNextScreen, so a link is opened at most once
        // even if several callbacks arrive.
        if (!navigating.compareAndSet(false, true)) {
          return;
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        // If no app can handle the ACTION_VIEW link, startActivity throws; the error is logged and
        // the splash closes anyway.
        try {
          startActivity(i);
        } catch (Exception e) {
          IronSource.error(TAG, e);
        }
        finish();
      } else if (getIntent().getExtras().containsKey("launch_pending_intent")) {
        if (!navigating.compareAndSet(false, true)) {
          return;
        }
        PendingIntent pi = (PendingIntent)getIntent().getExtras().get("launch_pending_intent");
        try {
          // If the pending intent was cancelled, the error is logged and the splash still
          // finishes.
          pi.send();
        } catch (PendingIntent.CanceledException e) {
          IronSource.error(TAG, "We are having an issue with the pending intent notif");
          e.printStackTrace();
        }
        finish();
      } else {
        navigateToNextScreen();
      }
    } else {
      navigateToNextScreen();
    }
  }
  
  @Override
  public void onLoginSuccess(final User user) {
    IronSource.debug(TAG, "onLoginSuccess");
    startNextActivity2();
  }
  
  @Override
  public void onPermissionsGranted(final int requestCode, final List<String> perms) {
    IronSource.debug(TAG, "onPermissionsGranted");
    // Granted and denied both open HomeActivity, so the startup permissions are asked for but not
    // required to go on.
    Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
    startActivity(i);
    finish();
  }

  @Override
  public void onUserUpdated(final User user, final int updatedFields) {
    startNextActivity2();
  }
  
  @Override
  public void onSessionError(final int error, final int message) {
    startNextActivity2();
  }
  
  @Override
  public void onSessionChanged(final int changeType, final int newState) {
    // do nothing
  }
  
  @Override
  public void onPermissionsDenied(final int requestCode, final List<String> perms) {
    IronSource.debug(TAG, "onPermissionsDenied");
    Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
    startActivity(i);
    finish();
  }
}
