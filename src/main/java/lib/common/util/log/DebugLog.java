package lib.common.util.log;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** A tag under the class's name: "ClassName.suffix", built in the given builder. */
    public static String tagFor(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getName()).append('.').append(suffix).toString();
    }

    /** Shows the string as the title of a screen's custom action-bar view. */
    public static void setActionBarTitle(Activity activity, int titleRes, TextView titleView) {
        titleView.setText(activity.getString(titleRes));
    }

    /** Puts the custom view into the action bar with the given size and gravity. */
    public static void applyActionBarLayout(int width, int height, int gravity, ActionBar actionBar, View customView) {
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(width, height, gravity));
    }

    public static void setTextResource(Fragment fragment, int resId, TextView view) {
        if (view != null) {
            view.setText(fragment.getString(resId));
        }
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends a value, then the closing character and what follows it. */
    public static String appendAndClose(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }

    /** Appends the value, the closing quote and the next field's label. */
    public static StringBuilder appendValue(StringBuilder builder, String value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }

    public static String appendQuotedAndClose(StringBuilder builder, String value, char quote, char close) {
        return builder.append(value).append(quote).append(close).toString();
    }

    public static String buildMessage(String message, Object value) {
        return message + value;
    }

    public static void log(String label, Object value, String tag) {
        IronSource.debug(tag, label + value);
    }

    /** A modifiable map holding one entry. */
    public static <K, V> Map<K, V> mapOf(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static void logAction(String label, String value, String tag) {
        IronSource.debug(tag, label + value);
    }

    public static void logObject(String label, Object value, String tag) {
        IronSource.debug(tag, label + value);
    }

    /** A copy of the conversation's messages. */
    public static ArrayList<Message> getConversationMessages(Conversation conversation) {
        return conversation == null || conversation.getMessages() == null ? new ArrayList<>() : new ArrayList<>(conversation.getMessages());
    }
}
