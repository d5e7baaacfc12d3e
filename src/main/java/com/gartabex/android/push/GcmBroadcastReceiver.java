/*
 * Handles push broadcasts for the app. For the opened-notification action it launches a deep link,
 * taken first from an nplink value inside the extra bundle and otherwise from a uri string extra.
 * Every received intent, whatever its action, is then redirected to PushNotificationService and
 * started as a wakeful service, and the broadcast result is set to OK. openDeepLink falls back to
 * HomeActivity when the link is empty.
 */
package com.gartabex.android.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.HomeActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    public static String TAG = GcmBroadcastReceiver.class.getSimpleName();

    public static String uriExtraKey = "uri";
    public static String bundleExtraKey = "extra";
    public static String nplinkKey = "nplink";

    /**
     * Both branches add FLAG_ACTIVITY_NEW_TASK because a receiver context is not an Activity.
     * CLEAR_TOP brings an existing instance of the target forward and removes the activities above
     * it.
     */
    public final void openDeepLink(Context context, String deepLinkUrl) {
        IronSource.debug(TAG, "GcmBroadcastReceiver deepLink: " + deepLinkUrl);
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } else {
            Intent mainIntent = new Intent(context, HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String pkg = context.getPackageName();
        // Both action names are built from the package name, so they follow the application id
        // rather than a fixed string.
        String fcmOpened = pkg + ".intent.APPBOY_NOTIFICATION_OPENED";
        String fcmReceived = pkg + ".intent.APPBOY_PUSH_RECEIVED";

        if (fcmOpened.equals(intent.getAction())) {
            // Each bundle lookup is guarded in turn. Missing extras, a missing extra bundle or an
            // empty nplink fall through to the uri extra, and with neither present no activity is
            // opened.
            if (intent.getExtras() != null
                    && intent.getExtras().containsKey(bundleExtraKey)
                    && intent.getExtras().getBundle(bundleExtraKey) != null
                    && intent.getExtras().getBundle(bundleExtraKey).containsKey(nplinkKey)
                    && !TextUtils.isEmpty(intent.getExtras().getBundle(bundleExtraKey).getString(nplinkKey))) {
                IronSource.debug(TAG, "Opening Key Value pair, intent.getExtras().getBundle(BUNDLE_EXTRA_KEY).getString(NP_LINK_KEY_VALUE_KEY): " + intent.getExtras().getBundle(bundleExtraKey).getString(nplinkKey));
                openDeepLink(context, "np://" + intent.getExtras().getBundle(bundleExtraKey).getString(nplinkKey));
            } else if (!TextUtils.isEmpty(intent.getStringExtra(uriExtraKey))) {
                IronSource.debug(TAG, "Opening Deep link: " + intent.getStringExtra(uriExtraKey));
                openDeepLink(context, intent.getStringExtra(uriExtraKey));
            }
        }

        ComponentName comp = new ComponentName(pkg, PushNotificationService.class.getName());
        try {
            // setComponent changes the received intent itself before it is handed on. Any
            // exception from starting the service is caught, so the result code below is still
            // set.
            startWakefulService(context, (intent.setComponent(comp)));
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }

        IronSource.debug("GcmBroadcastReceiver -> onReceive()", "Received: GCM message");

        setResultCode(Activity.RESULT_OK);
    }

}
