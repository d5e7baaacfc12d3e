package shared.app.android.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import lib.core.platform.settings.FreshInstallFlags;

/**
 * Schedules the reminder shown to a fresh install that has not signed up yet.
 */
public class FreshInstallScheduler {

    public static final String TAG = "FreshInstallScheduler";

    /** The reminder fires a day after the first start. */
    public static final long DELAY_MILLIS = 24L * 60L * 60L * 1000L;

    public final Context context;
    public final FreshInstallFlags preferences;
    public final AlarmManager alarmManager;
    public final long triggerTime;
    public PendingIntent pendingIntent;

    public FreshInstallScheduler(Context context, FreshInstallFlags preferences, AlarmManager alarmManager) {
        this.context = context;
        this.preferences = preferences;
        this.alarmManager = alarmManager;
        long firstStart = preferences.preferences.getLong("first_start_time", 0L);
        if (firstStart == 0L) {
            firstStart = System.currentTimeMillis();
            preferences.preferences.edit().putLong("first_start_time", firstStart).apply();
        }
        this.triggerTime = firstStart + DELAY_MILLIS;
    }
}
