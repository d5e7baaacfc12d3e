package client.core.calling.impl;

import android.os.Handler;
import android.os.Looper;

import app.client.android.storage.PersonaPreferences;
import app.client.calling.CallingServiceListener;
import com.gartabex.contacts.ContactsService;
import client.core.events.CallEventListener;
import client.core.platform.calls.CallEventAdapter;
import client.core.platform.voice.CallStackWrapperImpl;

import com.gartabex.data.CallLog;
import com.gartabex.data.GartaBexCall;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.data.impl.CallLogImpl;
import com.gartabex.data.impl.GartaBexCallImpl;
import com.gartabex.data.impl.VoiceMailCallLogImpl;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.CallLogResponse;
import com.gartabex.network.responses.Response;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.user.UserService;
import com.gartabex.voice.CallStackWrapper;
import com.gartabex.voice.CallingService;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.core.user.impl.UserServiceImpl;
import sip.SipStack;

/**
 * The app's calling service: places and takes calls through the call stack, tells the call event
 * listeners of each call's states, and holds the call history that the backend keeps.
 */
public class CallingServiceImpl implements CallingService {

    public static final String TAG = "CallingServiceImpl";

    public final GartaBexAPI api;
    public final UserService userService;
    public final PersonaPreferences personaPreferences;
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public CallStackWrapper callStackWrapper;

    final List<CallEventListener> callEventListeners = new CopyOnWriteArrayList<>();
    final List<CallingServiceListener> listeners = new CopyOnWriteArrayList<>();
    /** The calls on now, by other-party address. */
    final Map<String, GartaBexCallImpl> calls = new LinkedHashMap<>();
    volatile ArrayList<CallLog> callLogs = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CallingServiceImpl(GartaBexAPI api) {
        this.api = api;
        this.userService = api.userService;
        this.personaPreferences = new PersonaPreferences(api.context);
    }

    public void setCallStackWrapper(CallStackWrapper callStackWrapper) {
        this.callStackWrapper = callStackWrapper;
        ((CallStackWrapperImpl) callStackWrapper).setCallingService(this);
    }

    /** Registers the signed-in persona with the call stack and reads the call history. */
    public void setup() {
        Persona persona = currentPersona();
        if (persona == null || persona.getJidContactMethod() == null || callStackWrapper == null) {
            return;
        }
        ((CallStackWrapperImpl) callStackWrapper).register(persona.getJidContactMethod().getAddress());
        executorService.execute(this::fetchCallLogs);
    }

    Persona currentPersona() {
        User user = ((UserServiceImpl) userService).currentUser;
        return user == null ? null : user.getCurrentPersona();
    }

    public void addCallEventListener(CallEventListener listener) {
        callEventListeners.add(listener);
    }

    public void removeCallEventListener(CallEventListener listener) {
        callEventListeners.remove(listener);
    }

    public void addListener(CallingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallingServiceListener listener) {
        listeners.remove(listener);
    }

    /** Whether a call is placed or connected (a call only ringing in does not count). */
    public boolean hasActiveCall() {
        for (GartaBexCallImpl call : calls.values()) {
            if (call.getCallState() != GartaBexCall.CallState.INCOMING) {
                return true;
            }
        }
        return false;
    }

    public GartaBexCallImpl getCall(String otherPartyAddress) {
        return calls.get(otherPartyAddress);
    }

    /** Places a call; false when there is no registered call stack to place it with. */
    public boolean makeCall(String address) {
        CallStackWrapperImpl stack = (CallStackWrapperImpl) callStackWrapper;
        if (stack == null || !stack.isRegistered() || calls.containsKey(address)) {
            return false;
        }
        GartaBexCallImpl call = new GartaBexCallImpl(GartaBexCall.CallState.INITIATING, address, null, false, null,
                System.currentTimeMillis(), null, api.urlHelper.url(""));
        calls.put(address, call);
        dispatch(call, CallEvent.MAKE_CALL_STARTED);
        stack.makeCall(address);
        return true;
    }

    public void answerCall(GartaBexCall call) {
        if (call != null && callStackWrapper != null) {
            ((CallStackWrapperImpl) callStackWrapper).answer(call.getOtherPartyAddress());
        }
    }

    public void endCall(GartaBexCallImpl call) {
        if (call != null && callStackWrapper != null) {
            call.setTerminatedBySelf(true);
            ((CallStackWrapperImpl) callStackWrapper).hangUp(call.getOtherPartyAddress());
        }
    }

    /** A state the call stack moved a call to. */
    public void onStackCallState(String address, SipStack.State state) {
        GartaBexCallImpl call = calls.get(address);
        switch (state) {
            case RINGING_IN:
                if (call == null) {
                    call = new GartaBexCallImpl(GartaBexCall.CallState.INCOMING, address, null, true, null,
                            System.currentTimeMillis(), null, api.urlHelper.url(""));
                    calls.put(address, call);
                    dispatch(call, CallEvent.INCOMING);
                }
                break;
            case RINGING_OUT:
                if (call != null) {
                    call.setCallState(GartaBexCall.CallState.CONNECTING);
                    dispatch(call, CallEvent.UPDATED);
                }
                break;
            case CONNECTED:
                if (call != null) {
                    call.setCallState(GartaBexCall.CallState.CONNECTED);
                    call.setStartTime(System.currentTimeMillis());
                    dispatch(call, CallEvent.CONNECTED);
                }
                break;
            case ENDED:
                if (call != null) {
                    calls.remove(address);
                    call.setCallState(GartaBexCall.CallState.TERMINATED);
                    call.setEndTime(System.currentTimeMillis());
                    dispatch(call, CallEvent.ENDED);
                }
                executorService.execute(this::fetchCallLogs);
                break;
        }
    }

    enum CallEvent { MAKE_CALL_STARTED, INCOMING, UPDATED, CONNECTED, ENDED }

    void dispatch(final GartaBexCall call, final CallEvent event) {
        for (final CallEventListener listener : callEventListeners) {
            Runnable delivery = () -> {
                switch (event) {
                    case MAKE_CALL_STARTED: listener.onMakeCallStarted(call); break;
                    case INCOMING: listener.onReceiveIncomingCall(call); break;
                    case UPDATED: listener.onCallUpdated(call); break;
                    case CONNECTED: listener.onConnectCall(call); break;
                    default: listener.onEndCall(call); break;
                }
            };
            if (listener instanceof CallEventAdapter) {
                ((CallEventAdapter) listener).handler.post(delivery);
            } else {
                delivery.run();
            }
        }
    }

    /** A copy of the call history as last read from the backend. */
    public ArrayList<CallLog> getCallLogs() {
        return new ArrayList<>(callLogs);
    }

    public GartabexRequest.Header[] ticket() {
        return new GartabexRequest.Header[]{((UserServiceImpl) userService).ticketHeader()};
    }

    /** Reads the call history from the backend (blocking); the listeners are told on the main thread. */
    public void fetchCallLogs() {
        final Persona persona = currentPersona();
        CallLogResponse response = api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/voicecalls"), "GET",
                null, false, ticket()), new CallLogResponse());
        final ArrayList<CallLog> logs = response.isSuccess() && persona != null && persona.getJidContactMethod() != null
                ? toCallLogs(response.getResponseBody(), persona.getJidContactMethod().getAddress(), api.contactsService) : null;
        IronSource.debug(TAG, "fetchCallLogs " + response.getResponseCode());
        mainHandler.post(() -> {
            if (logs != null) {
                callLogs = logs;
                personaPreferences.forPersona(persona).edit()
                        .putBoolean("com.gartabex.android.HAS_QUERIED_CALL_LOG_HISTORY_FROM_NETWORK", true)
                        .putBoolean("com.gartabex.android.HAS_CALL_LOGS", !logs.isEmpty()).apply();
            }
            for (CallingServiceListener listener : listeners) {
                listener.onCallLogsUpdated();
            }
        });
    }

    static ArrayList<CallLog> toCallLogs(CallLogResponse.CallHistory history, String ownAddress, ContactsService contactsService) {
        ArrayList<CallLog> logs = new ArrayList<>();
        if (history == null || history.getData() == null || history.getData().getVoiceCalls() == null) {
            return logs;
        }
        for (CallLogResponse.VoiceCall voiceCall : history.getData().getVoiceCalls()) {
            CallLogResponse.VoiceCallParty own = null;
            CallLogResponse.VoiceCallParty other = null;
            for (CallLogResponse.VoiceCallParty party : voiceCall.getVoiceCallParties()) {
                if (own == null && ownAddress.equalsIgnoreCase(party.getJid())) {
                    own = party;
                } else if (other == null) {
                    other = party;
                }
            }
            if (own == null || own.isDeleted()) {
                continue;
            }
            CallLogImpl log = voiceCall.getMediaUrl() != null ? new VoiceMailCallLogImpl(voiceCall.getCallid(), CallLog.CallType.VOICEMAIL,
                    voiceCall.getDuration(), voiceCall.getMediaAssetType(), voiceCall.getMediaMimeType(), voiceCall.getMediaUrl(),
                    voiceCall.getMediaKey()) : new CallLogImpl(voiceCall.getCallid(), own.isCaller() ? CallLog.CallType.OUTGOING
                    : voiceCall.isMissedCall() ? CallLog.CallType.MISSED : CallLog.CallType.INCOMING, voiceCall.getDuration());
            log.setId(voiceCall.getId());
            log.setCallTimeStamp(voiceCall.getCreated());
            log.setCost(voiceCall.getCost());
            log.setConversationId(voiceCall.getConversationId());
            log.setAsMissed(voiceCall.isMissedCall());
            log.setAsRead(own.isRead());
            log.setOtherPartyAddress(other == null ? null : other.getJid());
            log.setOtherPartyContactMethod(contactsService.getContactMethod(log.getOtherPartyAddress()));
            logs.add(log);
        }
        return logs;
    }

    /** Deletes the call logs for the signed-in user (blocking); true when all are gone. */
    public boolean deleteCallLogs(List<CallLog> logs) {
        boolean success = true;
        for (CallLog log : logs) {
            Response<String> response = api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/voicecalls/" + log.getId()),
                    "DELETE", null, true, ticket()), new Response<>(String.class));
            success &= response.isSuccess();
        }
        return success;
    }

    /** Marks the call logs read or unread for the signed-in user (blocking). */
    public void markCallLogsRead(List<CallLog> logs, boolean read) {
        Map<String, Object> body = new HashMap<>();
        body.put("isRead", read);
        for (CallLog log : logs) {
            api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/voicecalls/" + log.getId()), "PUT", body, true, ticket()),
                    new Response<>(String.class));
        }
    }

    public void notifyDeleted(final boolean success) {
        mainHandler.post(() -> {
            for (CallingServiceListener listener : listeners) {
                listener.onCallLogsDeleted(success);
            }
        });
    }

    /** An incoming call announced by push rings (its call-stack state follows). */
    public void showIncomingCall(GartaBexCall.CallState state, String address, String displayName, long startTime,
                                 String dialId, String rawNumber) {
        if (calls.containsKey(address)) {
            return;
        }
        GartaBexCallImpl call = new GartaBexCallImpl(state, address, displayName, true, null, startTime, dialId, api.urlHelper.url(""));
        calls.put(address, call);
        dispatch(call, CallEvent.INCOMING);
    }

    /** An incoming call from the address that still rings is ended unanswered. */
    public void dismissIncomingCall(String address) {
        GartaBexCallImpl call = address == null ? null : calls.get(address);
        if (call != null && call.getCallState() == GartaBexCall.CallState.INCOMING) {
            calls.remove(address);
            call.setCallState(GartaBexCall.CallState.TERMINATED);
            call.setEndTime(System.currentTimeMillis());
            dispatch(call, CallEvent.ENDED);
        }
    }

    /** Fetches the call history again, voicemails included. */
    public void refreshVoicemails() {
        executorService.execute(this::fetchCallLogs);
    }
}
