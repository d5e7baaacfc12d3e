package app.core.common.config;

import android.content.Intent;
import android.os.Bundle;

/**
 * App-wide configuration helpers.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Describes an intent's action, data and extras, for the log.
     */
    public static String describeIntent(Intent intent) {
        StringBuilder sb = new StringBuilder("Intent{action=").append(intent.getAction())
                .append(", data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        return sb.append('}').toString();
    }
}
