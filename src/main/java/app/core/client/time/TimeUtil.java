package app.core.client.time;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Time formatting.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** A moment as date and time in the device's format. */
    public static String formatTimestamp(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
