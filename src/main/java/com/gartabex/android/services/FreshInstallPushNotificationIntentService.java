package com.gartabex.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.activity.RegisterActivity;
import com.ironsource.mediationsdk.IronSource;

import lib.core.platform.settings.FreshInstallFlags;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Started by the fresh-install alarm: shows a fresh install the reminder to finish signing up, once;
 * its tap opens sign-up, which logs it.
 */
public class FreshInstallPushNotificationIntentService extends IntentService {

    public static final String TAG = "FreshInstallPushNotificationIntentService";
    public static final String CHANNEL_ID = "fresh_install";
    public static final int NOTIFICATION_ID = 1343;

    public FreshInstallPushNotificationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FreshInstallFlags flags = ((GartaBexApplication) getApplicationContext()).getApi().freshInstallFlags;
        if (flags.isFreshInstallNotificationSeen()) {
            IronSource.debug(TAG, "Reminder already seen.");
            return;
        }
        if (!flags.isFreshInstall()) {
            // a user has signed in on this install: no reminder, and none later
            flags.setFreshInstallNotificationSeen(true);
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, RegisterActivity.class).putExtra("com.gogii.gartabex.IS_FROM_PUSH", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.fresh_install_notification_title))
                .setContentText(getString(R.string.fresh_install_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        flags.setFreshInstallNotificationSeen(true);
    }
}
