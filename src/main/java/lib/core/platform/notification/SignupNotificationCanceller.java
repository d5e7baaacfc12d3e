package lib.core.platform.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gartabex.android.R;
import com.gartabex.android.activity.InCallActivity;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.GartaBexCall;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;

import shared.app.android.notification.FreshInstallScheduler;

/**
 * The app's notifications: the ongoing call's notification (opening the in-call screen), the
 * missed calls', and the fresh-install reminder's alarm, cancelled once the user reaches sign-up.
 */
public class SignupNotificationCanceller {

    public static final int CALL_NOTIFICATION_ID = 1340;
    public static final int MISSED_CALL_NOTIFICATION_ID = 1341;
    public static final String CALL_CHANNEL_ID = "calls";

    public final Context context;
    public final NotificationManager notificationManager;

    public final AlarmManager scheduler;
    /** The reminder's alarm, as the splash screen schedules it. */
    public final PendingIntent reminder;

    public SignupNotificationCanceller(FreshInstallScheduler freshInstallScheduler) {
        this.context = freshInstallScheduler.context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.scheduler = freshInstallScheduler.alarmManager;
        this.reminder = PendingIntent.getService(context, 1337,
                new Intent(context, FreshInstallPushNotificationIntentService.class), 0);
    }

    /** Shows (or updates) the notification of the call on now. */
    public void showCallNotification(String otherPartyAddress, ContactMethod contactMethod, GartaBexCall call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CALL_CHANNEL_ID,
                    context.getString(R.string.call_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, InCallActivity.class)
                .putExtra(InCallActivity.EXTRA_OTHER_PARTY_ADDRESS, otherPartyAddress)
                .putExtra(InCallActivity.EXTRA_INCALL_TYPE, call.isIncomingCall() ? "INCOMING_CALL" : "OUTGOING_CALL")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = contactMethod != null ? contactMethod.getDisplayString() : otherPartyAddress;
        int state = call.getCallState() == GartaBexCall.CallState.INCOMING ? R.string.call_state_incoming
                : call.getCallState() == GartaBexCall.CallState.CONNECTED ? R.string.call_state_connected : R.string.call_state_calling;
        notificationManager.notify(CALL_NOTIFICATION_ID, new NotificationCompat.Builder(context, CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_call)
                .setContentTitle(name)
                .setContentText(context.getString(state))
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    public void cancelCallNotification() {
        notificationManager.cancel(CALL_NOTIFICATION_ID);
    }

    /** Clears the missed calls' notification (the call history is being looked at). */
    public void cancel() {
        notificationManager.cancel(MISSED_CALL_NOTIFICATION_ID);
    }
}
