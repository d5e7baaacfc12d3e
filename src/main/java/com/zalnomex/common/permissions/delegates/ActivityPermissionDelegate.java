/*
 * Routes runtime permission checks and requests through an Activity with the AndroidX
 * compatibility helpers, and uses that Activity as the context.
 */
package com.zalnomex.common.permissions.delegates;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class ActivityPermissionDelegate extends PermissionDelegate<Activity> {

    public ActivityPermissionDelegate(Activity target) {
        super(target);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String[] permissions) {
        // Returns true as soon as one permission needs a rationale, so an empty array yields
        // false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestPermission(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getTarget(), permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return getTarget();
    }
}
