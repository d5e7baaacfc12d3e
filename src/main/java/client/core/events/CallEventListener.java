package client.core.events;

import com.gartabex.data.GartaBexCall;

/**
 * Told of the events of calls: an outgoing call started, an incoming one received, a call updated,
 * connected or ended.
 */
public interface CallEventListener {

    void onMakeCallStarted(GartaBexCall call);

    void onReceiveIncomingCall(GartaBexCall call);

    void onCallUpdated(GartaBexCall call);

    void onConnectCall(GartaBexCall call);

    void onEndCall(GartaBexCall call);
}
