package sip;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native SIP/voice stack, which cannot be had here. It carries no audio and sends
 * no signalling: a registered stack places and takes calls and moves each through its states
 * (ringing, connected, ended) when the app or a test's own call says so. The far end is played by
 * the static calls (incomingCall, remoteAnswer, remoteHangUp). As the voice server does, each ended
 * call is reported to the server it was set up with (POST /voicecalls), which keeps the call log.
 */
public class SipStack {

    public enum State { RINGING_OUT, RINGING_IN, CONNECTED, ENDED }

    /** Told of each state a call moves to. */
    public interface Listener {
        void onCallState(Call call, State state);
    }

    /** One call; remote is the other party's address. */
    public static final class Call {
        public final String id = UUID.randomUUID().toString();
        public final String remote;
        public final boolean incoming;
        public final long created = System.currentTimeMillis();
        public long connectedAt;
        public State state;
        SipStack stack;

        Call(String remote, boolean incoming, State state) {
            this.remote = remote;
            this.incoming = incoming;
            this.state = state;
        }
    }

    static final List<SipStack> REGISTERED = new CopyOnWriteArrayList<>();

    final String serverUrl;
    final Listener listener;
    String identity;

    public SipStack(String serverUrl, Listener listener) {
        this.serverUrl = serverUrl;
        this.listener = listener;
    }

    public void register(String identity) {
        this.identity = identity;
        REGISTERED.add(this);
    }

    public void unregister() {
        REGISTERED.remove(this);
        identity = null;
    }

    public Call invite(String to) {
        Call call = new Call(to, false, State.RINGING_OUT);
        call.stack = this;
        listener.onCallState(call, call.state);
        return call;
    }

    public void accept(Call call) {
        if (call.state == State.RINGING_IN) {
            move(call, State.CONNECTED);
        }
    }

    public void terminate(Call call) {
        if (call.state != State.ENDED) {
            move(call, State.ENDED);
        }
    }

    /** The far end calls an address; null when no stack is registered for it. */
    public static Call incomingCall(String from, String to) {
        SipStack stack = null;
        for (SipStack registered : REGISTERED) {
            if (to.equalsIgnoreCase(registered.identity)) {
                stack = registered;
            }
        }
        if (stack == null) {
            return null;
        }
        Call call = new Call(from, true, State.RINGING_IN);
        call.stack = stack;
        stack.listener.onCallState(call, call.state);
        return call;
    }

    /** The far end picks up an outgoing call. */
    public static void remoteAnswer(Call call) {
        if (call.state == State.RINGING_OUT) {
            call.stack.move(call, State.CONNECTED);
        }
    }

    public static void remoteHangUp(Call call) {
        call.stack.terminate(call);
    }

    void move(Call call, State state) {
        if (state == State.CONNECTED) {
            call.connectedAt = System.currentTimeMillis();
        }
        call.state = state;
        if (state == State.ENDED) {
            report(call);
        }
        listener.onCallState(call, state);
    }

    /** Reports the ended call to the server, on a thread of its own (the caller may be the UI thread). */
    void report(Call call) {
        String from = call.incoming ? call.remote : identity;
        String to = call.incoming ? identity : call.remote;
        long duration = call.connectedAt == 0 ? 0 : (System.currentTimeMillis() - call.connectedAt) / 1000;
        final String body = "{\"callId\":\"" + call.id + "\",\"from\":\"" + from + "\",\"to\":\"" + to
                + "\",\"created\":" + call.created + ",\"duration\":" + duration + ",\"missed\":" + (call.connectedAt == 0) + "}";
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/voicecalls").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                // the server is not there: the call is not logged
            }
        });
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
