package com.gartabex.android.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import lib.common.util.log.DebugLog;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.services.WearableService;

/**
 * Wakeful receiver that redirects only the two package-prefixed actions to WearableService and
 * ignores all others.
 */
public class AutoBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        String AUTO_MESSAGE_HEARD = packageName + ".intent.AUTO_MESSAGE_HEARD";
        String AUTO_MESSAGE_REPLY = packageName + ".intent.AUTO_MESSAGE_REPLY";
        // only message heard and message reply intents are forwarded to the WearableService
        String action = intent.getAction();
        if (!AUTO_MESSAGE_HEARD.equals(action) && !AUTO_MESSAGE_REPLY.equals(action)) {
            return;
        }
        // setComponent changes the received intent and returns it, so its action and extras reach
        // WearableService unchanged.
        Intent fcmIntent = intent.setComponent(new ComponentName(packageName, WearableService.class.getName()));
        // The wake lock taken here stays held until WearableService releases it for this intent.
        startWakefulService(context, fcmIntent);
        IronSource.debug("FcmBroadcastReceiver -> onReceive()", "Received: FCM message");
        // a car's or a watch's notification action is a plain broadcast, which takes no result
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
