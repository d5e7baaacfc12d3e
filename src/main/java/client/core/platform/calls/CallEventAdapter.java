package client.core.platform.calls;

import android.os.Handler;
import android.os.Looper;

import client.core.events.CallEventListener;
import com.gartabex.data.GartaBexCall;

/**
 * A call event listener whose events are delivered on the given looper; each event does nothing
 * unless overridden.
 */
public class CallEventAdapter implements CallEventListener {

    public final Handler handler;

    public CallEventAdapter(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void onMakeCallStarted(GartaBexCall call) {
    }

    @Override
    public void onReceiveIncomingCall(GartaBexCall call) {
    }

    @Override
    public void onCallUpdated(GartaBexCall call) {
    }

    @Override
    public void onConnectCall(GartaBexCall call) {
    }

    @Override
    public void onEndCall(GartaBexCall call) {
    }
}
