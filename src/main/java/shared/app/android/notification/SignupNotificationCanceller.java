package shared.app.android.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.gartabex.android.services.FreshInstallPushNotificationIntentService;

/**
 * Cancels the fresh-install reminder once the user has reached sign-up.
 */
public class SignupNotificationCanceller {

    public final AlarmManager scheduler;
    /** The reminder's alarm, as the splash screen schedules it. */
    public final PendingIntent reminder;

    public SignupNotificationCanceller(FreshInstallScheduler freshInstallScheduler) {
        this.scheduler = freshInstallScheduler.alarmManager;
        this.reminder = PendingIntent.getService(freshInstallScheduler.context, 1337,
                new Intent(freshInstallScheduler.context, FreshInstallPushNotificationIntentService.class), 0);
    }
}
