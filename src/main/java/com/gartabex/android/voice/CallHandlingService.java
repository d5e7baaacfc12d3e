/*
 * Bound Android service that turns call events from the calling service into screens,
 * notifications and audio-mode changes, and remembers which other-party addresses have a call in
 * progress. initComponents must run before any event arrives: it stores the GartaBexAPI and
 * registers a CallEventHandler, which reads serviceComponents, acceptingCalls, activeCalls and
 * audioManager. cleanup unregisters that same handler and clears both references. When the app's
 * task is removed, every address still in activeCalls has its call ended through the calling
 * service, and the service then stops itself.
 */
package com.gartabex.android.voice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import app.core.common.config.AppConfig;
import client.core.events.CallEventListener;
import client.core.platform.calls.CallEventAdapter;
import shared.app.android.config.PermissionConstants;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.activity.InCallActivity;
import com.gartabex.data.GartaBexCall;
import com.gartabex.data.impl.GartaBexCallImpl;

import com.gartabex.npi.GartaBexAPI;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;

public class CallHandlingService extends Service {
    public static final String TAG = CallHandlingService.class.getName();

    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    /**
     * This is the listener that gets call events from the underlying calling library.
     */
    public CallEventListener callEventHandler;

    /**
     * Set by initComponents and cleared by cleanup. Handlers and onTaskRemoved use it,
     * so it must be non-null while events can arrive.
     */
    public GartaBexAPI serviceComponents;

    /**
     * Starts true; when false, only the outgoing-start and incoming handlers return early, before
     * tracking the call or opening any screen.
     */
    public boolean acceptingCalls = true;

    /**
     * Keys are other-party addresses and the value is always true, so only presence matters; a
     * repeated address keeps a single entry. Filled by the start and incoming handlers, emptied by
     * onEndCall, read by onTaskRemoved.
     */
    public HashMap<String, Boolean> activeCalls = new HashMap();

    /**
     * Stays null if the lookup in initComponents throws; both audio-mode handlers check for null
     * and then skip the mode change.
     */
    public AudioManager audioManager;

    /**
     * Components are stored before the handler is built and registered, because registration goes
     * through serviceComponents.callingService; the handler is built with the caller's looper.
     */
    public void initComponents(GartaBexAPI serviceComponents, Looper looper) {
        this.serviceComponents = serviceComponents;
        this.callEventHandler = new CallEventHandler(looper);
        this.serviceComponents.callingService.addCallEventListener(callEventHandler);
        // A failure here is only logged, so call handling goes on without audio-mode switching.
        try {
            audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        } catch (Exception e) {IronSource.error(TAG, e);
        }
    }

    /**
     * Needs initComponents to have run, since it dereferences serviceComponents; it removes the
     * exact handler instance that was added, then drops both references.
     */
    public void cleanup() {
        serviceComponents.callingService.removeCallEventListener(callEventHandler);
        this.serviceComponents = null;
        this.callEventHandler = null;
    }

    /**
     * Binder handed to clients that bind to this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Lets an in-process client that bound through onBind call this service's public members
         * directly.
         */
        public CallHandlingService getService() {
            return CallHandlingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The CallEventHandler receives call events from the calling service and informs this service of the
     * state of calls.
     */
    private class CallEventHandler extends CallEventAdapter {

        public CallEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void onMakeCallStarted(GartaBexCall call) {
            // An Outgoing Call has been initiated by the user
            IronSource.debug(TAG, "onMakeCallStarted() " + call.getOtherPartyAddress());
            // The application-wide switch is checked first; if it is off, nothing is tracked and
            // no screen or notification appears.
            if (!GartaBexApplication.callsEnabled) return;

            if (!acceptingCalls) {
                // Ignore this call event
                IronSource.debug(TAG, "Ignoring onMakeCallStarted()");
                return;
            }

            // A null address is not tracked, but the activity is still started, with a null extra.
            if (call.getOtherPartyAddress() != null) {
                String otherPartyNumber = call.getOtherPartyAddress();
                IronSource.debug(TAG, "onReceiveIncomingCall " + otherPartyNumber);
                if (!activeCalls.containsKey(otherPartyNumber)) {
                    activeCalls.put(otherPartyNumber, true);
                }
            }

            IronSource.debug(TAG, "Starting in-call activity");
            // start the in call activity
            Intent i = new Intent(getApplicationContext(), InCallActivity.class);
            i.putExtra(InCallActivity.EXTRA_OTHER_PARTY_ADDRESS, call.getOtherPartyAddress());
            i.putExtra(InCallActivity.EXTRA_INCALL_TYPE, "OUTGOING_CALL");
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            getApplicationContext().startActivity(i);

            // The notification is keyed by the other party's address plus the contact method
            // looked up for it.
            serviceComponents.signupNotificationCanceller.showCallNotification(call.getOtherPartyAddress(),
                    serviceComponents.contactsService.getContactMethod(call.getOtherPartyAddress()), call);

        }

        @Override
        public void onReceiveIncomingCall(GartaBexCall call) {
            // An incoming call has been received from the user's contact
            IronSource.debug(TAG, "onReceiveIncomingCall() " + call.getOtherPartyAddress());
            if (!GartaBexApplication.callsEnabled) return;

            if (!acceptingCalls) {
                // Ignore this call event
                IronSource.debug(TAG, "Ignoring onReceiveIncomingCall()");
                return;
            }

            if (call.getOtherPartyAddress() != null) {
                String otherPartyNumber = call.getOtherPartyAddress();
                IronSource.debug(TAG, "onReceiveIncomingCall " + otherPartyNumber);
                if (!activeCalls.containsKey(otherPartyNumber)) {
                    activeCalls.put(otherPartyNumber, true);
                }
            }

            // This asks the calling service itself, not activeCalls, which already holds this
            // caller. With no other call, the screen may open and the notification is posted; with
            // a call already running, only the screen opens.
            if (!serviceComponents.callingService.hasActiveCall()) {
                IronSource.debug(TAG, "hasPermissions " + EasyPermissions.hasPermissions(getApplicationContext(), PermissionConstants.CALL_PERMISSIONS));
                int sdkVersion = Build.VERSION.SDK_INT;
                // The activity is skipped only when this is a fresh install and hasPermissions returns true
                // for CALL_PERMISSIONS; the notification below is posted either way.
                if (!serviceComponents.freshInstallFlags.isFreshInstall() ||
                        !EasyPermissions.hasPermissions(getApplicationContext(), PermissionConstants.CALL_PERMISSIONS)) {
                    // start the incoming call activity
                    IronSource.debug(TAG, "Starting in-call activity " + call.getOtherPartyAddress());

                    Intent i = new Intent(getApplicationContext(), InCallActivity.class);
                    i.putExtra(InCallActivity.EXTRA_OTHER_PARTY_ADDRESS, call.getOtherPartyAddress());
                    i.putExtra(InCallActivity.EXTRA_INCALL_TYPE, "INCOMING_CALL");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    getApplicationContext().startActivity(i);
                }

                serviceComponents.signupNotificationCanceller.showCallNotification(call.getOtherPartyAddress(),
                        serviceComponents.contactsService.getContactMethod(call.getOtherPartyAddress()), call);
            } else {  // Second call
                // go directly to the in call activity
                IronSource.debug(TAG, "Starting in-call activity for second call " + call.getOtherPartyAddress());

                Intent i = new Intent(getApplicationContext(), InCallActivity.class);
                i.putExtra(InCallActivity.EXTRA_OTHER_PARTY_ADDRESS, call.getOtherPartyAddress());
                i.putExtra(InCallActivity.EXTRA_INCALL_TYPE, "INCOMING_CALL");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                getApplicationContext().startActivity(i);
            }

        }

        /**
         * Not gated by callsEnabled or acceptingCalls; any state other than TERMINATED refreshes
         * the notification, while removing it is left to onEndCall.
         */
        @Override
        public void onCallUpdated(final GartaBexCall call) {
            IronSource.debug(TAG, "onCallUpdated() " + call.getOtherPartyAddress());

            if (call.getCallState() == GartaBexCall.CallState.TERMINATED) {
                return;
            }
            IronSource.debug(TAG, "hasPermissions " + EasyPermissions.hasPermissions(getApplicationContext(), PermissionConstants.CALL_PERMISSIONS));
            // Unlike the other handlers, the notification refresh here depends on hasPermissions returning
            // true for CALL_PERMISSIONS.
            if (EasyPermissions.hasPermissions(getApplicationContext(), PermissionConstants.CALL_PERMISSIONS)) {
                serviceComponents.signupNotificationCanceller.showCallNotification(call.getOtherPartyAddress(),
                        serviceComponents.contactsService.getContactMethod(call.getOtherPartyAddress()), call);

            }
        }

        /**
         * Resets audio to normal and cancels the single call notification for every ended call.
         * For example, with calls from A and B, ending A removes only A from activeCalls, but the
         * notification is still cancelled.
         */
        @Override
        public void onEndCall(GartaBexCall call) {
            IronSource.debug(TAG, "onEndCall()");
            if (audioManager != null) {
                IronSource.debug(TAG, "onEndCall() audioManager.setMode(AudioManager.MODE_NORMAL)");
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // remove the notification
            serviceComponents.signupNotificationCanceller.cancelCallNotification();
            if (call.getOtherPartyAddress() != null) {
                String otherPartyNumber = call.getOtherPartyAddress();
                IronSource.debug(TAG, "onEndCall " + otherPartyNumber);
                if (activeCalls.containsKey(otherPartyNumber)) {
                    activeCalls.remove(otherPartyNumber);
                }
            }

        }

        /**
         * Puts audio into communication mode once the call connects, then reposts the notification
         * with the connected call.
         */
        @Override
        public void onConnectCall(GartaBexCall call) {
            IronSource.debug(TAG, "onConnectCall()");
            if (audioManager != null) {
                IronSource.debug(TAG, "audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)");
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            serviceComponents.signupNotificationCanceller.showCallNotification(call.getOtherPartyAddress(),
                    serviceComponents.contactsService.getContactMethod(call.getOtherPartyAddress()), call);

        }
    }

    /**
     * Runs when the user removes the app's task; calls still listed in activeCalls are ended here
     * before stopSelf.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        IronSource.debug(TAG, "onTaskRemoved " + AppConfig.describeIntent(rootIntent));
        // hang up all active calls
        IronSource.debug(TAG, "size of active calls " + activeCalls.size());
        if (!activeCalls.isEmpty()) {
            for (String otherPartyAddress : activeCalls.keySet()) {
                // Looks the call up by the same address key that the start and incoming handlers
                // stored.
                GartaBexCallImpl call = serviceComponents.callingService.getCall(otherPartyAddress);
                serviceComponents.callingService.endCall(call);
            }
        }

        stopSelf();
    }
}
