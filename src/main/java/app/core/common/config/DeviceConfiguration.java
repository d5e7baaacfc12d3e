package app.core.common.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This install's app version, as the support information shows it.
 */
public class DeviceConfiguration {

    private final Context context;

    public DeviceConfiguration(Context context) {
        this.context = context;
    }

    public String getVersionName() {
        return AppConfig.getVersionName(context);
    }

    /** The app's version code, or 0 when it cannot be read. */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
