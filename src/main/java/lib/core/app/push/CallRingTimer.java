package lib.core.app.push;

import android.os.CountDownTimer;

import com.gartabex.android.push.PushNotificationService;

/** Rings an incoming call for a while; when nobody picks up, the ringing call is dismissed. */
public class CallRingTimer extends CountDownTimer {

    public final PushNotificationService service;
    public final String from;

    public CallRingTimer(PushNotificationService service, long millisInFuture, long countDownInterval, String from) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.from = from;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PushNotificationService.cancelIncomingCall(service, from);
    }
}
