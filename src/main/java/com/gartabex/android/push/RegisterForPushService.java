/*
 * Obtains a Firebase push token and hands it to the user service for the current user.
 * onHandleIntent first checks Google Play services. When they are available, it reuses the stored
 * token if getStoredToken accepts it; otherwise it fetches a new one and retries through
 * retryTokenFetch on failure. registerToken registers the device when no token is stored, or
 * updates it when the token differs or the stored one belongs to another app version, and makes
 * that call on an IO thread. The app field assigned in onHandleIntent is shared by all these
 * methods.
 */
package com.gartabex.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.common.config.AppConfig;
import lib.core.user.impl.UserServiceImpl;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.User;
import com.gartabex.user.UserService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RegisterForPushService extends IntentService {

    public final String TAG = RegisterForPushService.class.getSimpleName();

    /**
     * Retry waits, in seconds; after the first two, each value is the sum of the previous two.
     * retryCount is the index, so the first retry waits 1 s and the fourteenth waits 377 s.
     */
    public static final int[] retryDelays = {1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377};
    public GartaBexApplication app;
    /**
     * Index into retryDelays, raised after each failed retry and never reset back to zero.
     */
    public int retryCount = 0;

    public RegisterForPushService() {
        super("RegisterForPushService");
    }

    /**
     * A null app, as before onHandleIntent has run, or a null current user makes this a no-op. The
     * token may be empty when Play services are missing or all retries failed, and it is still
     * passed on.
     */
    public void registerToken(String token) {
        if (app != null) {
            User user = ((UserServiceImpl) app.getApi().userService).currentUser;

            if (user != null) {
                String storedToken = app.getApi().freshInstallFlags.getPushToken();
                // No stored token means first registration. An existing one leads to an update
                // only when it differs from token, ignoring case, or when getStoredToken rejects
                // it after an app version change. An unchanged token for the same version sends
                // nothing.
                if (TextUtils.isEmpty(storedToken)) {
                    IronSource.debug(TAG, "RegisterDevice");
                    // The user and device details are read again inside the IO-thread callback, so
                    // the user sent is whoever is current when it runs.
                    Observable.just(app).subscribeOn(Schedulers.io()).subscribe(application -> {
                        UserService userService = application.getApi().userService;
                        User user1 = ((UserServiceImpl) application.getApi().userService).currentUser;
                        String udid = AppConfig.getDeviceId(RegisterForPushService.this);
                        int appVersion = AppConfig.getAppVersionCode(RegisterForPushService.this);
                        String model = AppConfig.getDeviceModel(RegisterForPushService.this);
                        String pushType = IronSource.getPushType();
                        String sdkVersion = IronSource.getSdkVersion();
                        final String osVersion = Build.VERSION.RELEASE;
                        ((UserServiceImpl) userService).registerDevice(user1, udid, appVersion, model, token, pushType, sdkVersion, osVersion);
                    });
                } else if (!storedToken.equalsIgnoreCase(token) || getStoredToken().isEmpty()) {
                    IronSource.debug(TAG, "UpdateDevice");
                    Observable.just(app).subscribeOn(Schedulers.io()).subscribe(application -> {
                        UserService userService = application.getApi().userService;
                        User user2 = ((UserServiceImpl) this.app.getApi().userService).currentUser;
                        String udid = AppConfig.getDeviceId(RegisterForPushService.this);
                        int appVersion = AppConfig.getAppVersionCode(RegisterForPushService.this);
                        String model = AppConfig.getDeviceModel(RegisterForPushService.this);
                        String pushType = IronSource.getPushType();
                        String sdkVersion = IronSource.getSdkVersion();
                        final String osVersion = Build.VERSION.RELEASE;
                        ((UserServiceImpl) userService).updateDevice(user2, udid, appVersion, model, token, pushType, sdkVersion, osVersion);
                    });
                }
            }
        }
    }

    /**
     * Returns the stored push token, or an empty string when none is stored
     * or when it was stored by a different app version.
     */
    public final String getStoredToken() {

        // The token is saved together with the app version code it was saved under.
        String token = app.getApi().freshInstallFlags.getPushToken();

        if (TextUtils.isEmpty(token)) {
            IronSource.debug(TAG, "Registration not found. We need to re-register for push notifications");
            return "";
        }

        // A token stored by another app version is treated as missing.
        int registeredVersion = app.getApi().freshInstallFlags.getAppVersion();
        int currentVersion = AppConfig.getAppVersionCode(this);

        IronSource.debug(TAG, "registeredVersion " + registeredVersion + " currentVersion " + currentVersion);

        // A token saved under version code 41 and read under 42 yields an empty string, which
        // forces a fresh fetch in onHandleIntent.
        if (registeredVersion != currentVersion) {
            IronSource.debug(TAG, "App version changed. We need to re-register for push notifications");
            return "";
        }

        return token;
    }

    @Override
    public void onHandleIntent(Intent intent) {

        IronSource.debug(TAG, "onHandleIntent");

        // Stays false unless Play services report SUCCESS; a check that throws is treated as
        // INTERNAL_ERROR.
        boolean checkedSuccessfully = false;
        app = (GartaBexApplication) getApplication();

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode;
        try {
            resultCode = api.isGooglePlayServicesAvailable(this);
        } catch (Exception e) {
            IronSource.debug(TAG, e.toString());
            resultCode = ConnectionResult.INTERNAL_ERROR;
        }

        IronSource.debug(TAG, "resultCode " + resultCode);

        if (resultCode == ConnectionResult.SUCCESS) {
            checkedSuccessfully = true;

        } else {
            // A user-resolvable error posts the platform's resolution notification, and any other
            // error shows a toast with its text. Either way the flow ends in registerToken with an
            // empty token.
            if (api.isUserResolvableError(resultCode)) {
                IronSource.debug(TAG, "resolvableError");
                api.showErrorNotification(this, resultCode);
            } else {
                Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(resultCode), 1).show();
            }
        }

        if (checkedSuccessfully && app != null) {

            String token = getStoredToken();
            if (TextUtils.isEmpty(token)) {
                // The fetch is asynchronous. Its listener either registers the new token or
                // schedules retryTokenFetch on an IO thread, since that method sleeps between
                // attempts.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        IronSource.error(TAG, task.getException());
                        // retryCount is still 0 here, so the first retry waits retryDelays[0], one
                        // second.
                        Observable.just(this).subscribeOn(Schedulers.io()).subscribe(service -> service.retryTokenFetch());
                        return;
                    }
                    // Get new Instance ID token
                    String permanentToken = task.getResult().getToken();
                    IronSource.debug(TAG, "Token: " + permanentToken);
                    this.registerToken(permanentToken);
                });

            } else {
                // Here token equals the stored token and getStoredToken has already accepted it,
                // so registerToken makes no service call.
                this.registerToken(token);
            }

        } else {
            IronSource.debug("RegisterForPushService -> registerForFcmPushNotifications()", "No valid Google Play Services APK found.");
            // An empty token is still passed on. It registers the device without a token when none
            // is stored, or updates it when one is.
            registerToken("");
        }
    }

    /**
     * Runs on an IO thread: it sleeps for the current delay, fetches again, and on failure raises
     * retryCount and schedules itself again.
     */
    public final void retryTokenFetch() {
        try {
            // With 14 delays, this is reached after the fourteenth failed retry. retryCount is
            // clamped to the last index and the device is registered with an empty token.
            if (retryCount == retryDelays.length) {
                retryCount = retryDelays.length - 1;
                registerToken("");
                return;
            }
            // The delay is in seconds, so index 3 sleeps 3000 ms; an interrupt during the sleep is
            // logged and ends the retries.
            Thread.sleep(retryDelays[retryCount] * 1000);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    IronSource.error(TAG, task.getException());
                    retryCount++;
                    Observable.just(this).subscribeOn(Schedulers.io()).subscribe(service -> service.retryTokenFetch());
                    return;
                }
                // Get new Instance ID token
                String permanentToken = task.getResult().getToken();
                IronSource.debug(TAG, "Attempt: " + retryCount + " Token: " + permanentToken);
                this.registerToken(permanentToken);
            });
        } catch (InterruptedException e) {
            IronSource.error(TAG, e);
        }
    }
}
