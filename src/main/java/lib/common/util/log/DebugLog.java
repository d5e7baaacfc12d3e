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
}
