package client.core.platform.voice;

import android.content.Context;

import client.core.calling.impl.CallingServiceImpl;

import com.gartabex.network.UrlHelper;
import com.gartabex.voice.CallStackWrapper;

import java.util.HashMap;
import java.util.Map;

import sip.SipStack;

/**
 * The app's side of the SIP/voice stack: registers the signed-in persona's address with the voice
 * server, places, answers and ends calls, and tells the calling service each state a call moves to.
 */
public class CallStackWrapperImpl implements CallStackWrapper, SipStack.Listener {

    public final Context context;
    public final UrlHelper urlHelper;
    public CallingServiceImpl callingService;
    public SipStack stack;
    /** The stack's calls, by other-party address. */
    public final Map<String, SipStack.Call> calls = new HashMap<>();

    public CallStackWrapperImpl(Context context, UrlHelper urlHelper) {
        this.context = context;
        this.urlHelper = urlHelper;
    }

    public void setCallingService(CallingServiceImpl callingService) {
        this.callingService = callingService;
    }

    public void register(String address) {
        if (stack == null) {
            stack = new SipStack(urlHelper.url(""), this);
            stack.register(address);
        }
    }

    public boolean isRegistered() {
        return stack != null;
    }

    public void makeCall(String address) {
        calls.put(address, stack.invite(address));
    }

    public void answer(String address) {
        SipStack.Call call = calls.get(address);
        if (call != null) {
            stack.accept(call);
        }
    }

    public void hangUp(String address) {
        SipStack.Call call = calls.get(address);
        if (call != null) {
            stack.terminate(call);
        }
    }

    /** Ends the calls still on and takes the address off the voice server. */
    public void tearDown(String address) {
        if (stack != null) {
            for (SipStack.Call call : calls.values().toArray(new SipStack.Call[0])) {
                stack.terminate(call);
            }
            stack.unregister();
            stack = null;
        }
    }

    @Override
    public void onCallState(SipStack.Call call, SipStack.State state) {
        if (state == SipStack.State.RINGING_IN) {
            calls.put(call.remote, call);
        } else if (state == SipStack.State.ENDED) {
            calls.remove(call.remote);
        }
        if (callingService != null) {
            callingService.onStackCallState(call.remote, state);
        }
    }
}
