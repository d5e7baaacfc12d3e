package lib.core.app.push;

import android.content.Intent;

import com.gartabex.android.push.PushNotificationService;

/** Queues a push on the main thread and works it at once. */
public class IntentRunnable implements Runnable {

    public final PushNotificationService service;
    public final Intent intent;

    public IntentRunnable(PushNotificationService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        PushNotificationService.enqueueMessage(service, intent.getExtras(), true);
    }
}
