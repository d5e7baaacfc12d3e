package lib.core.app.calling;

import android.Manifest;
import android.content.Context;

import com.gartabex.android.GartaBexApplication;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * What this device can do with calls: it can ring for an incoming call when calling is enabled
 * and the microphone may be used.
 */
public class CallCapabilities {

    public final Context context;

    public CallCapabilities(Context context) {
        this.context = context;
    }

    public boolean canReceiveCalls() {
        return GartaBexApplication.callsEnabled && EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }
}
