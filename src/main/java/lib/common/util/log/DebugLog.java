package lib.common.util.log;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers that build and write the app's debug log lines.
 */
public final class DebugLog {

    private DebugLog() {
    }

    /** Shows the title in an action bar's own title view. */
    public static void setActionBarTitle(android.app.Activity activity, int titleId, android.widget.TextView titleView) {
        titleView.setText(activity.getString(titleId));
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void logFlag(String label, boolean flag, String tag) {
        IronSource.debug(tag, label + flag);
    }

    public static void logBuilderFlag(StringBuilder builder, boolean flag, String tag) {
        IronSource.debug(tag, builder.append(flag).toString());
    }

    public static <T> List<T> createList() {
        return new ArrayList<>();
    }

    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOfThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static void logAppended(StringBuilder builder, String value, String tag) {
        IronSource.debug(tag, builder.append(value).toString());
    }

    public static void logConcat(String label, String value, String tag) {
        IronSource.debug(tag, label + value);
    }
}
