package lib.core.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartabex.android.push.PushNotificationService;

/** The ringing call was picked up: the ring timer stops and this receiver is removed. */
public class PickUpReceiver extends BroadcastReceiver {

    public final PushNotificationService service;

    public PickUpReceiver(PushNotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CountDownTimer timer = PushNotificationService.getCountDownTimer(service);
        if (timer != null) {
            timer.cancel();
            PushNotificationService.setCountDownTimer(service, null);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
