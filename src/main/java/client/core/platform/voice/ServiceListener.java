package client.core.platform.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import client.core.platform.calls.CallEventAdapter;

import com.gartabex.android.voice.CallHandlingService;
import com.gartabex.npi.GartaBexAPI;

/**
 * Binds the call handling service and hands it the app's services, so that it gets the call events
 * (on the given looper) from then on.
 */
public class ServiceListener extends CallEventAdapter implements ServiceConnection {

    public final Context context;
    public final GartaBexAPI api;
    public final Looper looper;
    public CallHandlingService callHandlingService;

    public ServiceListener(Looper looper, Context context, GartaBexAPI api) {
        super(looper);
        this.looper = looper;
        this.context = context;
        this.api = api;
        context.bindService(new Intent(context, CallHandlingService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof CallHandlingService.LocalBinder && callHandlingService == null) {
            callHandlingService = ((CallHandlingService.LocalBinder) binder).getService();
            // a service already handed the app's services (by an earlier run) keeps its handler
            if (callHandlingService.serviceComponents == null) {
                callHandlingService.initComponents(api, looper);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callHandlingService = null;
    }
}
