/*
 * Receives push payloads as Intent extras in a started Service and checks that each one is
 * addressed to the logged-in user. It then turns the push into a notification, an incoming-call
 * screen or a stored conversation message, using the services on the GartaBexAPI held in
 * appComponent. onStartCommand handles types 300 and 200 itself and posts every other typed push
 * to the main looper as an IntentRunnable. validateMessageNotificationContent2 dispatches on the
 * numeric "pt" range to the call, message, group and save helpers. A push whose sender cannot yet
 * be tied to a known contact or persona is parked in pendingMessages. Each markMessageHandled call
 * removes the finished bundle and then either retries the oldest parked one or stops the service.
 */
package com.gartabex.android.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartabex.npi.GartaBexAPI;
import lib.core.app.push.AuthListenerImpl;
import lib.core.app.push.CallRingTimer;
import lib.core.app.push.ContactsListenerImpl;
import lib.core.app.push.IntentRunnable;
import lib.core.app.push.MessageListenerImpl;
import lib.core.app.push.PickUpReceiver;
import app.core.common.config.AppConfig;
import lib.core.app.util.ContactMethodHelper;
import com.gartabex.contacts.ContactsListener;
import lib.core.messaging.MessageListener;
import lib.core.messaging.impl.MessageFactory;
import com.app.messaging.ConversationService;
import lib.core.messaging.impl.RefreshGroupTask;
import lib.core.messaging.impl.SaveNpMessageTask;
import lib.core.phone.PhoneNumberHelper;
import lib.core.user.SessionEventListener;
import shared.app.android.session.SessionManager;
import lib.core.user.impl.UserServiceImpl;
import lib.core.platform.notification.SignupNotificationCanceller;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.data.GartaBexCall;
import com.gartabex.data.NpConvoMessage;
import com.gartabex.data.impl.MessageImpl;
import com.gartabex.data.impl.MultiMediaMessageImpl;
import com.gartabex.multimedia.ImageLoaderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.gartabex.smsfreetext.phonecalls.R;

public class PushNotificationService extends Service {

    public static final String TAG = PushNotificationService.class.getName();
    /**
     * Registered with LocalBroadcastManager for the call pickup action only when a type 100 push
     * starts the ring timer, and unregistered again in cancelIncomingCall.
     */
    public BroadcastReceiver broadcastReceiver = new PickUpReceiver(this);
    /**
     * Installed as conversationService.messageListener in onCreate and set back to null in
     * onDestroy; the plain field assignment replaces whatever listener was there before.
     */
    public MessageListener messageListener = new MessageListenerImpl(this);
    /**
     * Registered with contactsService in onCreate and unregistered in onDestroy, so it is attached
     * only while the service is alive and appComponent is non-null.
     */
    public ContactsListener contactsListener = new ContactsListenerImpl(this);
    /**
     * Removed from the SessionManager in onDestroy, and only when authenticated is true at that
     * moment.
     */
    public SessionEventListener authListener = new AuthListenerImpl(this);

    /**
     * Static, so every instance of the service shares one Handler bound to the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parked pushes in arrival order. CopyOnWriteArrayList gives each read a consistent snapshot
     * while bundles are added or removed elsewhere, and the contains check in enqueueMessage keeps
     * one bundle from being queued twice.
     */
    public final List<Bundle> pendingMessages = new CopyOnWriteArrayList<>();
    /**
     * Set in onCreate from the application and possibly null. The handler methods dereference it
     * without checking, and onStartCommand reaches them only after it has confirmed it non-null
     * through the recipient check.
     */
    public GartaBexAPI appComponent;
    /**
     * Changed only through setAuthenticated; onDestroy reads it to decide whether authListener has
     * to be removed from the session manager.
     */
    public boolean authenticated = false;
    /**
     * Holds the CallRingTimer of a live incoming call. The null check in the type 100 branch means
     * a second overlapping call never starts a second timer, and cancelIncomingCall nulls it so
     * the next call can.
     */
    public CountDownTimer countDownTimer = null;

    // Static accessors for collaborating classes.
    public static CountDownTimer getCountDownTimer(PushNotificationService service) {
        return service.countDownTimer;
    }

    public static List<Bundle> getPendingMessages(PushNotificationService service) {
        return service.pendingMessages;
    }

    public static GartaBexAPI getAppComponent(PushNotificationService service) {
        return service.appComponent;
    }

    public static boolean isAuthenticated(PushNotificationService service) {
        return service.authenticated;
    }

    /**
     * Each setter returns the value it stores, so a caller can assign the field and use the value
     * in one expression.
     */
    public static CountDownTimer setCountDownTimer(PushNotificationService service, CountDownTimer countDownTimer) {
        service.countDownTimer = countDownTimer;
        return countDownTimer;
    }

    /**
     * Same route as the instance handleMessage: the bundle goes through
     * validateMessageNotificationContent2 with no caller-supplied contact, so the sender is looked
     * up through contactsService.
     */
    public static void handleMessage(PushNotificationService service, Bundle ni) {
        service.validateMessageNotificationContent2(ni, null);
    }

    public static void cancelIncomingCall(PushNotificationService service, String from) {
        service.cancelIncomingCall(from);
    }

    public static void markMessageHandled(PushNotificationService service, Bundle ni) {
        service.markMessageHandled(ni);
    }

    public static GartaBexAPI setAppComponent(PushNotificationService service, GartaBexAPI appComponent) {
        service.appComponent = appComponent;
        return appComponent;
    }

    public static void handleMultiRecipientMessage(PushNotificationService service, String conversationId,
            Conversation conversation, Bundle messageContent) {
        service.handleMultiRecipientMessage(conversationId, conversation, messageContent);
    }

    /**
     * A non-null completeContact supplies the sender's JID contact method and makes every parking
     * test false, so a bundle handed back here with its contact known is processed instead of
     * parked again.
     */
    public static void validateMessageNotificationContent2(PushNotificationService service, Bundle messageContent,
            Contact completeContact) {
        service.validateMessageNotificationContent2(messageContent, completeContact);
    }

    public static boolean setAuthenticated(PushNotificationService service, boolean authenticated) {
        service.authenticated = authenticated;
        return authenticated;
    }

    /**
     * With processMessage true the bundle is queued and then run at once through handleMessage;
     * with false it is only queued until markMessageHandled reaches it.
     */
    public static void enqueueMessage(PushNotificationService service, Bundle ni, boolean processMessage) {
        service.enqueueMessage(ni, processMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IronSource.debug(TAG, "NotificationService -> onBind");
        // Every bind attempt throws UnsupportedOperationException, so the service can only be
        // started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IronSource.debug(TAG, "NotificationService -> onCreate()");

        // If the application yields no GartaBexAPI, appComponent stays null and no listeners are
        // attached. onStartCommand then rejects every push as not for the current user.
        if (getApplication() != null) {
            // The cast throws ClassCastException if the application object is not a
            // GartaBexApplication.
            GartaBexApplication gartaBexApplication = (GartaBexApplication) getApplication();
            appComponent = gartaBexApplication.getApi();
            if (appComponent != null) {
                // Both registrations are undone in onDestroy. They only happen when an API is
                // present, which is also the condition onDestroy checks before undoing them.
                appComponent.contactsService.registerContactsListener(contactsListener);
                appComponent.conversationService.messageListener = messageListener;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras skips all handling and goes straight to the
        // superclass call.
        if (intent != null && intent.getExtras() != null) {
            IronSource.debug(TAG, "onStartCommand");

            final Bundle ni = intent.getExtras();
            // An empty bundle or one carrying an "_ab" key is passed over without parsing, though
            // its wakeful intent is still completed at the end.
            if (ni != null && !ni.isEmpty() && ni.get("_ab") == null) {
                IronSource.debug(TAG, "NotificationService -> onHandleIntent() Received: " + ni.toString());
                boolean isCorrectRecipient = false;
                // The recipient check runs only with an API and a logged-in user. Otherwise
                // isCorrectRecipient stays false and the push is dropped, which is why every later
                // branch may dereference appComponent.
                if (appComponent != null
                        && ((UserServiceImpl) appComponent.userService).isLoggedIn()) {
                    isCorrectRecipient = checkCorrectRecipient(ni);
                }

                if (!isCorrectRecipient) {
                    IronSource.debug(TAG, "Received a push notification that are not for the current logged user.");
                    // This early return also skips the completeWakefulIntent call at the end of
                    // the method.
                    return super.onStartCommand(intent, flags, startId);
                }

                if (ni.containsKey("pt")) {
                    String pushMessageTypeString = ni.getString("pt");
                    int pushMessageType = AppConfig.parseInt(pushMessageTypeString, 0);
                    // Type 300 goes straight to validateMessageNotificationContent2, whose 3xx
                    // branch shows the call-with-text notification and then calls
                    // markMessageHandled.
                    if (pushMessageType == 300
                            && ((UserServiceImpl) appComponent.userService).isLoggedIn()
                            && ((UserServiceImpl) appComponent.userService).currentUser != null) {
                        validateMessageNotificationContent2(intent.getExtras(), null);
                    }
                    else if (pushMessageType == 200) {
                        // Type 200 never reaches the dispatcher: the user is refreshed, then an
                        // earning notification is built from the user's currency symbol and the
                        // "amt" value.
                        IronSource.debug(TAG, "Earning push type detected, message content: " + ni);
                        if (appComponent != null && appComponent.userService != null
                                && ((UserServiceImpl) appComponent.userService).isLoggedIn()) {
                            ((UserServiceImpl) appComponent.userService).refreshUser();
                        }
                        // Stays "" when there is no current user or no currency type, and that
                        // empty symbol suppresses the notification through the isEmpty test below.
                        String currencySymbol = "";
                        double earnedAmount;
                        if (((UserServiceImpl) appComponent.userService).currentUser != null
                                && ((UserServiceImpl) appComponent.userService).currentUser.getCurrencyType() != null) {
                            String currencyType = ((UserServiceImpl) appComponent.userService).currentUser.getCurrencyType();
                            // Currency.getInstance throws for a code that is not an ISO 4217
                            // currency; the exception is caught and the symbol stays "", so the
                            // check below falls back to IronSource.getCurrencySymbol(currencyType).
                            try {
                                currencySymbol = Currency.getInstance(currencyType).getSymbol();
                            }
                            catch (Exception e) {
                                IronSource.error(TAG, e);
                            }
                            if (TextUtils.isEmpty(currencySymbol)) {
                                currencySymbol = IronSource.getCurrencySymbol(currencyType);
                            }
                        }
                        // Both an "amt" key and a resolved symbol are needed. "amt" is read with
                        // Double.valueOf, so "2.50" becomes 2.5, while a non-numeric string throws
                        // NumberFormatException, which nothing here catches.
                        if (ni.containsKey("amt") && !currencySymbol.isEmpty()) {
                            earnedAmount = Double.valueOf(ni.getString("amt"));
                            IronSource.debug(TAG, "Earning Push now lets Create a notification, currencySymbol: " + currencySymbol + ", earnedAmount: " + earnedAmount);
                            appComponent.signupNotificationCanceller.showEarningNotification(currencySymbol, earnedAmount);
                        }
                    }
                    else {
                        // Every other type, including the 1xx call, 0-99 message, 4xx and 5xx
                        // ranges, is posted as an IntentRunnable. Service callbacks run on the
                        // main thread, so the runnable runs only after this method has returned.
                        new Handler(getMainLooper()).post(new IntentRunnable(this, intent));
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                }
                else {
                    // A typed bundle with no "pt" key is only logged; the log text reads the
                    // connection state, but nothing depends on it, and the wakeful intent is
                    // completed below.
                    IronSource.debug("NotificationService -> onHandleIntent()", "aborting displaying notification since the xmpp is connected "
                            + appComponent.conversationService.isConnected());
                }
            }

            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Check recipient of the message received.
     * @param ni bundle
     * @return true if is valid
     */
    private boolean checkCorrectRecipient(final Bundle ni){
        // Starts as true, so a bundle with no "tj" key is accepted for whoever is logged in; each
        // branch below can only turn it to false or return false.
        boolean isCorrectRecipient = true;

        if (ni.containsKey("tj")){
            // A "tj" key with no current user to compare it against rejects the push outright.
            if (((UserServiceImpl) appComponent.userService).currentUser == null) {
                return false;
            }
            if (ni.get("tj") instanceof String){
                IronSource.debug(TAG, "checkCorrectRecipient extras.get(PUSH_MESSAGE_KEY_TO_JID) instanceof String");
                String toJidRawString = ni.getString("tj");

                if (!TextUtils.isEmpty(toJidRawString)) {
                    // Bracketed text is read as a comma list, so "[a@x,b@y]" gives two entries. A
                    // one-entry list must match the current persona's JID address, ignoring case.
                    // A list of two or more is accepted without any entry being compared.
                    if (toJidRawString.startsWith("[") && toJidRawString.endsWith("]")) {
                        //this is an array
                        String toJidStringForCleaning = toJidRawString.replace("[", "");
                        toJidStringForCleaning = toJidStringForCleaning.replace("]", "");
                        final String[] toJidArray = toJidStringForCleaning.split(",");
                        IronSource.debug(TAG, "checkCorrectRecipient toJidArray: " + Arrays.toString(toJidArray) + ", toJidArray.length: " + toJidArray.length);

                        // String.split always returns at least one element, so "[]" yields a
                        // single empty entry and is rejected by the isEmpty test rather than by
                        // the else below.
                        if (toJidArray.length > 0){
                            if(toJidArray.length == 1){
                                String jidValue = toJidArray[0];
                                if (TextUtils.isEmpty(jidValue) ||
                                        !jidValue.equalsIgnoreCase(((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress())){
                                    isCorrectRecipient = false;
                                }
                            }
                        }
                        else {
                            isCorrectRecipient = false;
                        }

                    } else {
                        IronSource.debug(TAG, "checkCorrectRecipient is not an array, toJidRawString: " + toJidRawString);
                        // A plain string is compared whole against the current persona's JID
                        // address, ignoring case, so "A@X" matches "a@x".
                        if (TextUtils.isEmpty(toJidRawString) ||
                                !toJidRawString.equalsIgnoreCase(((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress())){
                            isCorrectRecipient = false;
                        }
                    }
                }
                else {
                    isCorrectRecipient = false;
                }

            }else if (ni.get("tj") instanceof ArrayList){
                ArrayList<String> toList = ni.getStringArrayList("tj");
                IronSource.debug(TAG, "checkCorrectRecipient toList: " + toList + ", toList.size(): " + toList.size());

                if (toList.size() > 0){
                    if(toList.size() == 1){
                        String jidValue = toList.get(0);
                        if (TextUtils.isEmpty(jidValue) ||
                                !jidValue.equalsIgnoreCase(((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress())){
                            isCorrectRecipient = false;
                        }
                    }
                }
                else {
                    isCorrectRecipient = false;
                }

            }
            else {
                // Any other value type stored under "tj" is rejected.
                isCorrectRecipient = false;
            }
        }
        IronSource.debug(TAG, "checkCorrectRecipient isCorrectRecipient: " + isCorrectRecipient);

        return isCorrectRecipient;
    }

    @Override
    public void onDestroy() {
        IronSource.debug(TAG, "NotificationService -> onDestroy()");
        // Without an API nothing was registered in onCreate, so only the superclass teardown runs.
        if (appComponent == null) {
            super.onDestroy();
            return;
        }

        // The cast assumes sessionManager is a SessionManager and throws ClassCastException
        // otherwise.
        if(authenticated){
            IronSource.debug(TAG, "onDestroy() -> unRegisterAuthenticationListener");
            ((SessionManager) appComponent.sessionManager).removeListener(authListener);
        }

        IronSource.debug(TAG, "onDestroy() -> unregisterContactsListener");
        appComponent.contactsService.unregisterContactsListener(contactsListener);
        // Cleared so that conversationService no longer holds this service's listener once the
        // service is destroyed.
        appComponent.conversationService.messageListener = null;

        super.onDestroy();
    }

    /**
     * Undoes what a type 100 push sets up: it dismisses the incoming-call UI and cancels its
     * notification, then cancels the ring timer and unregisters the pickup receiver. Type 101
     * pushes call it with the caller address before a missed call is shown.
     */
    public final void cancelIncomingCall(String from) {
        appComponent.callingService.dismissIncomingCall(from);
        appComponent.signupNotificationCanceller.notificationManager.cancel(SignupNotificationCanceller.INCOMING_CALL_NOTIFICATION_ID);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field matters because the type 100 branch starts a new timer only when
            // countDownTimer is null.
            countDownTimer = null;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    public final void handleMessage(Bundle ni) {

        validateMessageNotificationContent2(ni, null);

    }

    /**
     * Called after each finished push, whether or not that push was queued. Removing a bundle that
     * was never queued changes nothing, and then the oldest parked bundle is retried. If that
     * retry parks again, enqueueMessage finds it already present and nothing marks it, so the
     * chain halts there. Example: with A parked and B just shown, B's call retries A; if A
     * resolves, A's own call finds the list empty and calls stopSelf.
     */
    public final void markMessageHandled(Bundle ni) {
        pendingMessages.remove(ni);
        if (pendingMessages.size() > 0) {
            validateMessageNotificationContent2(pendingMessages.get(0), null);
        }
        else {
            IronSource.debug(TAG, "markMessageHandledAndContinue() -> stopSelf()");
            stopSelf();
        }
    }

    /**
     * Needs both "fj" and "body" non-empty and IronSource.isFullJid accepting "fj".
     */
    public final boolean hasValidSender(Bundle ni) {
        String body = ni.getString("body");
        String sender = ni.getString("fj");
        return !TextUtils.isEmpty(sender) && !TextUtils.isEmpty(body) && IronSource.isFullJid(sender);
    }

    /**
     * Routes one push by its numeric "pt" in this order: 300-399, 100-199, then 0-99, 400-499 and
     * 500-599, the last three only with a valid sender. Anything else goes to saveIncomingMessage.
     * A given completeContact supplies the sender's contact method and bypasses parking.
     */
    public final void validateMessageNotificationContent2(Bundle messageContent, Contact completeContact) {

        IronSource.debug(TAG, "validateMessageNotificationContent(messageContent) -> " + hasValidSender(messageContent));

        String pushMessageTypeString =
                messageContent.getString("pt");

        int pushMessageType = AppConfig.parseInt(pushMessageTypeString, 0);

        String badge = "";
        if (messageContent.containsKey("badge")) {
            badge = messageContent.getString("badge");
        }

        String sound = "";
        if (messageContent.containsKey("sound")) {
            sound = messageContent.getString("sound");
        }

        String pushFromJid = "";
        if (messageContent.containsKey("fj")) {
            pushFromJid = messageContent.getString("fj");
        }

        String pushMediaType = "";
        if (messageContent.containsKey("mc")) {
            pushMediaType = messageContent.getString("mc");
        }

        String pushFromDisplayName = "";
        if (messageContent.containsKey("fdn")) {
            pushFromDisplayName = messageContent.getString("fdn");
        }

        if (messageContent.containsKey("th")) {
            messageContent.getString("th");
        }

        String pushKey = "";
        if (messageContent.containsKey("mk")) {
            pushKey = messageContent.getString("mk");
        }

        String pushServerId = "";
        if (messageContent.containsKey("mid")) {
            pushServerId = messageContent.getString("mid");
        }

        String pushToJidRawString = "";
        if (messageContent.containsKey("tj")) {
            pushToJidRawString = messageContent.getString("tj");
        }

        String pushToJid = "";
        if (messageContent.containsKey("tj")) {
            pushToJid = messageContent.getString("tj");
        }

        String pushMessageBody = "";
        if (messageContent.containsKey("body")) {
            pushMessageBody = messageContent.getString("body");
        }

        // For 300 only the call-with-text notification is shown, using "body" and "cid"; the rest
        // of 3xx is stored through saveIncomingMessage. Both are then marked handled, and neither
        // is ever parked.
        if (pushMessageType >= 300 && pushMessageType <= 399) { // 3xx

            String message = "";

            if (messageContent.containsKey("body")) {
                message = messageContent.getString("body");
            }
            String conversationId = "";
            if (messageContent.containsKey("cid")){
                conversationId = messageContent.getString("cid");
            }

            if (pushMessageType == 300){
                appComponent.signupNotificationCanceller.showCallWithTextNotification(message, conversationId);
            }
            else {
                saveIncomingMessage(messageContent, completeContact);
            }
            markMessageHandled(messageContent);
        }
        else if (pushMessageType >= 100 && pushMessageType <= 199) { // 1xx

            String subject = messageContent.getString("body");
            String smsFrom;
            // The caller address comes from "fj" when that key exists, otherwise from "fn".
            if (messageContent.containsKey("fj")) {
                smsFrom = messageContent.getString("fj");
            }
            else {
                smsFrom = messageContent.getString("fn");
            }

            String _addr_resolved_via = "sms.example";
            // A value that IronSource.isFullJid rejects is given "@" and the _addr_resolved_via
            // domain, but only when "fn" is non-empty; without that, smsFrom stays as it was read.
            if (!IronSource.isFullJid(smsFrom) && messageContent.containsKey("fn") && !TextUtils.isEmpty(messageContent.getString("fn"))) {
                smsFrom = smsFrom.concat("@").concat(_addr_resolved_via);
            }
            boolean isRestricted = false;
            // The first element of IronSource.splitJid(smsFrom) is checked with
            // PhoneNumberHelper.isRestrictedNumber. A restricted caller is given a leading "+" and
            // a domain if it lacks them, is displayed with the restricted_caller string, and is
            // exempt from parking later.
            if (PhoneNumberHelper.isRestrictedNumber(IronSource.splitJid(smsFrom)[0])) {
                if (!smsFrom.startsWith("+")) {
                    smsFrom = "+".concat(smsFrom);
                }

                if (!IronSource.isFullJid(smsFrom)) {
                    smsFrom = smsFrom.concat("@").concat(_addr_resolved_via);
                }
                isRestricted = true;
            }

            IronSource.debug(TAG, "calling from number: " + smsFrom);

            messageContent.getString("cr");
            messageContent.getString("fdn");

            String callerDialId = messageContent.getString("pid");
            String callerRawNumber = messageContent.getString("ch");

            // Without a current user the push returns here without markMessageHandled, so it is
            // neither shown nor removed from the queue.
            if (((UserServiceImpl) appComponent.userService).currentUser == null) {
                return;
            }

            if (pushMessageType == 100) {

                String from = messageContent.getString("body");
                String displayName = messageContent.getString("fn");
                String pushDialId = messageContent.getString("pid");
                String pushRawCallId = messageContent.getString("ch");

                // An incoming call needs "fn", "body", "pid" and "ch" all non-empty; when any one
                // is missing, the push drops through to the shared 1xx handling below.
                boolean paramsValidated = !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(from)
                        && !TextUtils.isEmpty(pushDialId) && !TextUtils.isEmpty(pushRawCallId);
                if (paramsValidated) {

                    // Any push-type setting other than 2 returns here without showing anything or
                    // marking the push handled.
                    if (appComponent.freshInstallFlags.getPushType() != 2) {
                        return;
                    }

                    // When IronSource.isPhoneNumber accepts the number and it matches a stored contact
                    // method, that method's display string replaces the raw number shown to the
                    // user.
                    if (IronSource.isPhoneNumber(from)) {
                        ContactMethod contactMethod = appComponent.contactsService.getContactMethodByNumber(from);
                        if (contactMethod != null) {
                            from = contactMethod.getDisplayString();
                        }
                    }

                    // When calls can be received, the incoming-call screen is shown with the
                    // current time, the dial id and the raw number. A CallRingTimer built with
                    // 40000L and 10000L is then started and the pickup receiver registered.
                    // Otherwise only an incoming-call notification is posted.
                    if (appComponent.callCapabilities.canReceiveCalls()) {
                        appComponent.callingService.showIncomingCall(GartaBexCall.CallState.INCOMING, smsFrom, (isRestricted ? getResources().getString(R.string.restricted_caller) : from),
                                System.currentTimeMillis(), callerDialId, callerRawNumber);

                        // An earlier call's timer that is still running is kept, so overlapping
                        // incoming pushes share one timer and one receiver registration.
                        if (countDownTimer == null) {
                            countDownTimer = new CallRingTimer(PushNotificationService.this, 40000L, 10000L, smsFrom);
                            countDownTimer.start();

                            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                                    new IntentFilter("com.gartabex.android.CALL_PICKED_UP"));
                        }
                    }
                    else {
                        appComponent.signupNotificationCanceller.showIncomingCallNotification(from);
                    }
                    markMessageHandled(messageContent);
                    return;
                }
            }

            // Type 103 is only marked handled. Type 101 first dismisses any live incoming call for
            // the same address, then shares the validation below with 102 and the remaining 1xx
            // types.
            if (pushMessageType == 103) {
                markMessageHandled(messageContent);
            }
            else {
                if (pushMessageType == 101) {
                    cancelIncomingCall(smsFrom);
                }

                String body = messageContent.getString("body");
                String callerId = messageContent.getString(!messageContent.containsKey("fj") ? "fn" : "fj");
                messageContent.getString("pid");
                messageContent.getString("ch");

                // Requires a non-empty caller id (from "fj", else "fn") and a non-empty body. When
                // that fails, a generic call-event notification is posted if there is a subject,
                // and the push is marked handled.
                boolean paramsValidated = !TextUtils.isEmpty(callerId) && !TextUtils.isEmpty(body);
                if (paramsValidated && smsFrom != null) {

                    IronSource.debug(TAG, "validateCallingNotificationContent true");
                    ContactMethod contactMethod;
                    // Sender lookup order: the supplied contact's JID method, then a stored method
                    // found by JID when smsFrom contains "@" or by number otherwise. Last comes a
                    // new PSTN_MOBILE method created for smsFrom, so an unknown caller still gets
                    // a method to display.
                    if (completeContact != null && completeContact.getJidContactMethod() != null) {
                        contactMethod = completeContact.getJidContactMethod();
                    } else {
                        if (smsFrom.contains("@")) {
                            contactMethod = appComponent.contactsService.getContactMethodByJid(smsFrom);
                        } else {
                            contactMethod = appComponent.contactsService.getContactMethodByNumber(smsFrom);
                        }

                        if (contactMethod == null) {
                            IronSource.debug(TAG,"isRestricted " + isRestricted);
                            contactMethod = appComponent.contactsService.createContactMethod(null, smsFrom, ContactMethod.ContactMethodType.PSTN_MOBILE, null, null);
                            IronSource.debug(TAG, "CONTACT METHOD " + contactMethod.getDisplayString());
                        }
                    }

                    // Parks the push without processing while its sender is still anonymous. That
                    // means no caller-supplied contact, no contact or persona id on the method,
                    // and either IronSource.isPhoneNumber returning false for IronSource.getJidName(smsFrom) or
                    // contacts still syncing. Restricted callers are never parked. A parked push
                    // stays in pendingMessages and is retried when it reaches the head in
                    // markMessageHandled or is passed to handleMessage.
                    if ((completeContact == null)
                            && ((contactMethod.getContact() == null) || (TextUtils.isEmpty(contactMethod.getContact().getId())))
                            && ((contactMethod.getPersona() == null) || (TextUtils.isEmpty(contactMethod.getPersona().getId())))
                            && ((!IronSource.isPhoneNumber(IronSource.getJidName(smsFrom))) || (appComponent.contactsService.isSyncing()))
                            && (!isRestricted)) {
                        enqueueMessage(messageContent, false);
                    }
                    else if (pushMessageType == 101) {
                        IronSource.debug(TAG, "onIncomingMissedCall " + (contactMethod == null) + " " + contactMethod.getAddress());
                        ConversationService preferencesManager = appComponent.conversationService;
                        Conversation conversation = null;
                        // A missed call is linked to an existing conversation with that contact
                        // method when there is one; otherwise conversation stays null in the
                        // notification.
                        if (preferencesManager.hasConversation(contactMethod)) {
                            conversation = preferencesManager.getConversation(contactMethod);
                        }
                        appComponent.signupNotificationCanceller.showMissedCallNotification(subject, contactMethod, conversation, pushMessageType, smsFrom);
                        markMessageHandled(messageContent);
                    }
                    else if (pushMessageType == 102) {
                        // The voicemail notification carries the "mc" media type, the "mk" media
                        // key and the "cid" conversation id. After the push is marked handled,
                        // voicemails are refreshed only when voicemailEnabled is set.
                        if (!isRestricted) {
                            IronSource.debug(TAG, "onIncomingVoiceMail " + (contactMethod == null) + " " + contactMethod.getAddress());
                            String mediaType = messageContent.getString("mc");
                            String mediaKey = messageContent.getString("mk");

                            String conversationId = "";
                            if (messageContent.containsKey("cid")) {
                                conversationId = messageContent.getString("cid");
                            }
                            appComponent.signupNotificationCanceller.showVoicemailNotification(contactMethod, subject, mediaType, mediaKey, conversationId);
                        }
                        else {
                            IronSource.debug(TAG, "onIncomingVoiceMail " + (contactMethod == null) + " " + contactMethod.getAddress());
                            String mediaType = messageContent.getString("mc");
                            String mediaKey = messageContent.getString("mk");

                            String conversationId = "";
                            if (messageContent.containsKey("cid")) {
                                conversationId = messageContent.getString("cid");
                            }
                            appComponent.signupNotificationCanceller.showVoicemailNotification(contactMethod, subject, mediaType, mediaKey, conversationId);
                        }
                        markMessageHandled(messageContent);
                        if (appComponent.voicemailEnabled) {
                            appComponent.callingService.refreshVoicemails();
                        }
                    }
                }
                else {
                    IronSource.debug(TAG, "validateCallingNotificationContent() -> failed");
                    if (!TextUtils.isEmpty(subject)) {
                        appComponent.signupNotificationCanceller.showCallEventNotification(subject);
                    }
                    markMessageHandled(messageContent);
                }
            }
        }
        else if (hasValidSender(messageContent) && pushMessageType >= 0 && pushMessageType <= 99) { // 0-99: messages
            String pushMessageBodyDebug = messageContent.getString("body");
            // Plain messages need a current user; without one nothing happens and the push is not
            // marked handled.
            if (((UserServiceImpl) appComponent.userService).currentUser != null) {
                IronSource.debug(TAG, "handleIncomingMessage() -> " + pushMessageBodyDebug + " | queue size: " + pendingMessages.size());

                // The recipient shape picks the route. A bracketed "tj" string is split on commas
                // and goes to handleGroupRecipients, as does an ArrayList; a plain or missing "tj"
                // goes to handleMessageWithSingleRecipient. Example: "[a@x,b@y]" becomes the list
                // a@x, b@y.
                if (messageContent.containsKey("tj")) {
                    if (messageContent.get("tj") instanceof String) {
                        IronSource.debug(TAG, "pushMessageType: " + pushMessageType + " , messageContent.getString(PUSH_MESSAGE_KEY_TO_JID): " + messageContent.getString("tj"));
                        if (TextUtils.isEmpty(messageContent.getString("tj"))) {
                            IronSource.debug(TAG,"handleMessageWithSingleRecipient messageContent.getString(PUSH_MESSAGE_KEY_TO_JID) - 1: " + messageContent.getString("tj"));
                            handleMessageWithSingleRecipient(messageContent, completeContact, messageContent.getString("tj"));
                        } else {
                            String toJidRawString = messageContent.getString("tj");
                            if (toJidRawString.startsWith("[") && toJidRawString.endsWith("]")) {
                                //this is an array
                                String toJidStringForCleaning = toJidRawString.replace("[", "");
                                toJidStringForCleaning = toJidStringForCleaning.replace("]", "");
                                final String[] toJidArray = toJidStringForCleaning.split(",");
                                IronSource.debug(TAG,"toJidArray: " + Arrays.toString(toJidArray) + ", toJidArray.length: " + toJidArray.length);

                                handleGroupRecipients(messageContent, completeContact, Arrays.asList(toJidArray));
                            } else {
                                IronSource.debug(TAG,"handleMessageWithSingleRecipient toJidRawString: " + toJidRawString);
                                handleMessageWithSingleRecipient(messageContent, completeContact, toJidRawString);
                            }
                        }
                    }else if (messageContent.get("tj") instanceof ArrayList){
                        IronSource.debug(TAG, "pushMessageType: " + pushMessageType + " , messageContent.getStringArrayList(PUSH_MESSAGE_KEY_TO_JID): " + messageContent.getStringArrayList("tj").size());
                        handleGroupRecipients(messageContent, completeContact, messageContent.getStringArrayList("tj"));
                    }
                }
                else {
                    // Bundle.getString returns null for a missing key, so here the
                    // single-recipient path receives a null toJid.
                    handleMessageWithSingleRecipient(messageContent, completeContact, messageContent.getString("tj"));
                }
            }
        }
        else if (hasValidSender(messageContent) && pushMessageType >= 400 && pushMessageType <= 499) { // 400-499

            // The message is saved only when the group id "gid" and the server id "sid" are both
            // non-empty and the conversation exists. A push that is not parked is marked handled
            // either way.
            String conversationId = messageContent.getString("gid");
            String messageId = messageContent.getString("sid");

            if (((UserServiceImpl) appComponent.userService).currentUser != null) {
                IronSource.debug(TAG, "handleIncomingMessage() -> " + pushMessageBody + " | queue size: " + pendingMessages.size());

                ContactMethod contactMethod;
                if (completeContact != null && completeContact.getJidContactMethod() != null) {
                    contactMethod = completeContact.getJidContactMethod();
                }
                else {
                    contactMethod = appComponent.contactsService.getContactMethodByJid(pushFromJid);
                }

                // An unknown sender ends this branch without marking the push handled.
                if (contactMethod == null) {
                    return;
                }
                // A method with neither a persona nor a contact, on a push with an empty "tj", is
                // replaced by what ContactMethodHelper.getRecipient returns for its conversation
                // and the current persona.
                if ((contactMethod.getPersona() == null) && (contactMethod.getContact() == null) && (TextUtils.isEmpty(pushToJid))) {
                    contactMethod = ContactMethodHelper.getRecipient(appComponent.conversationService.getConversation(contactMethod),
                            ((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona());
                }

                // Same parking rule as the call branch, except the last test is
                // IronSource.getJidType(pushFromJid) not being 1 or contacts syncing. There is no
                // restricted-caller exemption here.
                if ((completeContact == null)
                        && ((contactMethod.getContact() == null) || (TextUtils.isEmpty(contactMethod.getContact().getId())))
                        && ((contactMethod.getPersona() == null) || (TextUtils.isEmpty(contactMethod.getPersona().getId())))
                        && ((IronSource.getJidType(pushFromJid) != 1) || (appComponent.contactsService.isSyncing()))) {
                    enqueueMessage(messageContent, false);
                }
                else {
                    Conversation conversation = appComponent.conversationService.getConversation(contactMethod);

                    if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(messageId) && (conversation != null)) {
                        saveIncomingMessage(messageContent, completeContact);
                    }
                    markMessageHandled(messageContent);
                }
            }
            else {
                // Without a current user the push is dropped but still marked handled, so the
                // queue keeps moving, unlike the 0-99 branch.
                markMessageHandled(messageContent);
            }
        }
        else if (hasValidSender(messageContent) && pushMessageType >= 500 && pushMessageType <= 599) { // 500-599
            // Resolves and parks the sender exactly as the 4xx branch does, then builds the
            // message with MessageFactory.createConvoMessage from the body, server id, sender and
            // conversation.
            ContactMethod contactMethod;
            if (completeContact != null && completeContact.getJidContactMethod() != null) {
                contactMethod = completeContact.getJidContactMethod();
            }
            else {
                contactMethod = appComponent.contactsService.getContactMethodByJid(pushFromJid);
            }

            if (contactMethod == null) {
                return;
            }
            if ((contactMethod.getPersona() == null) && (contactMethod.getContact() == null) && (TextUtils.isEmpty(pushToJid))) {
                contactMethod = ContactMethodHelper.getRecipient(appComponent.conversationService.getConversation(contactMethod),
                        ((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona());
            }

            if ((completeContact == null)
                    && ((contactMethod.getContact() == null) || (TextUtils.isEmpty(contactMethod.getContact().getId())))
                    && ((contactMethod.getPersona() == null) || (TextUtils.isEmpty(contactMethod.getPersona().getId())))
                    && ((IronSource.getJidType(pushFromJid) != 1) || (appComponent.contactsService.isSyncing()))) {
                enqueueMessage(messageContent, false);
            }
            else {
                long timestamp;
                // "ts" is parsed with Long.parseLong, so a non-numeric value throws
                // NumberFormatException; when the key is absent, the current time is used.
                if (messageContent.containsKey("ts")) {
                    timestamp = Long.parseLong(messageContent.getString("ts"));
                }
                else {
                    timestamp = System.currentTimeMillis();
                }

                IronSource.debug(TAG, "timestamp " + timestamp);
                Conversation conversation = appComponent.conversationService.getConversation(contactMethod);
                Message message = MessageFactory.createConvoMessage(appComponent.contactsService, pushMessageBody, pushServerId, pushFromJid, conversation, timestamp);
                // Only an NpConvoMessage is notified and saved. The notification is skipped when
                // the same conversation is open, comparing ids ignoring case. The save runs in
                // both cases on conversationService's executor unless that executor has been shut
                // down.
                if (message != null && message instanceof NpConvoMessage) {
                    NpConvoMessage npConvoMessage = (NpConvoMessage) message;
                    Conversation openConversation = appComponent.conversationService.openConversation;
                    if (openConversation == null || (!openConversation.getId().equalsIgnoreCase(conversation.getId()))) {
                        appComponent.signupNotificationCanceller.showConvoMessageNotification(conversation, npConvoMessage, pushFromDisplayName);
                    }
                    ConversationService preferencesManager = appComponent.conversationService;
                    if (!preferencesManager.executor.isShutdown()) {
                        preferencesManager.executor.execute(new SaveNpMessageTask(preferencesManager, npConvoMessage));
                    }
                }
                markMessageHandled(messageContent);
            }
        }
        else {

            // Types outside every range above, and 0-99, 4xx or 5xx pushes that fail
            // hasValidSender, are passed to saveIncomingMessage and marked handled, never parked.
            saveIncomingMessage(messageContent, completeContact);
            markMessageHandled(messageContent);
        }
    }

    /**
     * A single recipient is handled as a one-to-one message. Two or more need a non-empty "cid":
     * the push is parked, then a RefreshGroupTask carrying that id and the bundle is queued.
     * Without a "cid", or for a null or empty list, the push is not marked handled.
     */
    public final void handleGroupRecipients(Bundle messageContent, Contact completeContact, List<String> toJidList){
        if (toJidList != null && toJidList.size() > 0) {
            if(toJidList.size() == 1){
                IronSource.debug(TAG,"handleToJidArrayList messageContent.getStringArrayList(PUSH_MESSAGE_KEY_TO_JID).get(0): " + toJidList.get(0));
                handleMessageWithSingleRecipient(messageContent, completeContact, toJidList.get(0));
            }else {
                String conversationId = "";
                if (messageContent.containsKey("cid")) {
                    conversationId = messageContent.getString("cid");
                }

                if (!TextUtils.isEmpty(conversationId)) {
                    IronSource.debug(TAG, "handleToJidArrayList This is a group message, Let's refresh the conversation from MHS or check memory. messageContent: " + messageContent + ", conversationID: " + conversationId);

                    // Parking comes before the task is submitted, so the bundle is already in
                    // pendingMessages whenever the task runs.
                    enqueueMessage(messageContent, false);
                    ConversationService preferencesManager = appComponent.conversationService;
                    if (!preferencesManager.executor.isShutdown()) {
                        preferencesManager.executor.execute(new RefreshGroupTask(preferencesManager, conversationId, messageContent));
                    }
                }
            }
        }else { //toJidList is null or size 0
            IronSource.debug(TAG, "handleToJidArrayList toJidList is null or size 0: " + toJidList);
        }

    }

    /**
     * Builds a MessageImpl or MultiMediaMessageImpl for a one-to-one push, notifies unless its
     * conversation is open, saves it and marks it handled. An unknown sender or a parked push
     * returns without the mark.
     */
    public final void handleMessageWithSingleRecipient(Bundle messageContent, final Contact completeContact, String toJidRawString) {
        String pushMessageTypeString =
                messageContent.getString("pt");
        int pushMessageType = AppConfig.parseInt(pushMessageTypeString, 0);
        String pushMessageBody = messageContent.getString("body");
        String pushMasterConversationId = messageContent.getString("cid");
        String pushFromJid = messageContent.getString("fj");
        String pushMediaType = messageContent.getString("mc");
        String pushSmsUrl = messageContent.containsKey("smsurl") ? messageContent.getString("smsurl") : "";
        String pushKey = messageContent.getString("mk");
        String pushServerId = messageContent.getString("mid");
        // Long.MIN_VALUE marks an absent "ts", and each save below swaps it for
        // System.currentTimeMillis(). A present but non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String pushMessageTimestampString = messageContent.getString("ts", String.valueOf(Long.MIN_VALUE));
        long pushMessageTimestamp = Long.parseLong(pushMessageTimestampString);

        String toJid = toJidRawString;
        IronSource.debug(TAG,"handleMessageWithSingleRecipient toJid: " + toJid);
        ContactMethod contactMethod;
        if (completeContact != null && completeContact.getJidContactMethod() != null) {
            contactMethod = completeContact.getJidContactMethod();
        }
        else {
            contactMethod = appComponent.contactsService.getContactMethodByJid(pushFromJid);
        }

        if (contactMethod == null) {
            return;
        }
        // Unlike the 4xx branch, the substitution here is triggered by an empty "cid" rather than
        // an empty "tj".
        if ((contactMethod.getPersona() == null) && (contactMethod.getContact() == null) && (TextUtils.isEmpty(pushMasterConversationId))) {
            contactMethod = ContactMethodHelper.getRecipient(appComponent.conversationService.getConversation(contactMethod),
                    ((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona());
        }

        // Parking rule: no supplied contact, no contact id and no persona id on the method, and
        // either IronSource.getJidType(pushFromJid) is not 1 or contacts are syncing. Example: a
        // type-1 sender with no contact is handled while sync is idle but parked while it runs.
        if (completeContact == null
                && (contactMethod.getContact() == null || TextUtils.isEmpty(contactMethod.getContact().getId()))
                && (contactMethod.getPersona() == null || TextUtils.isEmpty(contactMethod.getPersona().getId()))
                && (IronSource.getJidType(pushFromJid) != 1 || appComponent.contactsService.isSyncing()))
        {
            enqueueMessage(messageContent, false);
        }
        else {
            MessageImpl message;
            Conversation conversation;
            conversation = appComponent.conversationService.getConversation(contactMethod);

            // A non-empty "mc" makes a multimedia message, typed by getMimeType2 and getAssetType
            // from the push type. Both kinds fall back to an empty conversation id when there
            // is no conversation.
            if ((pushMediaType != null) && (!TextUtils.isEmpty(pushMediaType))) {
                message = new MultiMediaMessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation != null ? conversation.getId() : "", contactMethod, pushMessageBody, true, pushMediaType, pushSmsUrl, getMimeType2(pushMessageType),
                        getAssetType(pushMessageType), TextUtils.isEmpty(pushKey) ? "" : pushKey);
            }
            else {
                if (conversation != null) {
                    message = new MessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation.getId(), contactMethod, pushMessageBody, true);
                }
                else {
                    message = new MessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, "", contactMethod, pushMessageBody, true);
                }
            }

            // When the push's conversation is the open one, no notification is posted and the
            // message is saved only while conversationService.isConnected() is false. With no
            // conversation, "" is the id compared.
            final Conversation openConversation = appComponent.conversationService.openConversation;
            IronSource.debug(TAG,"handleMessageWithSingleRecipient clientAPI.getMessageService().getOpenConversation() " + openConversation);
            String pushFromJidConvo = conversation != null ? conversation.getId() : "";
            if ((openConversation != null) && (openConversation.getId().equals(pushFromJidConvo))) {
                if (!appComponent.conversationService.isConnected()) {
                    // A multimedia push is saved only when "tj" is present, its asset type is
                    // known and its MIME type starts with image, audio or video, with a server id
                    // and a conversation. A multimedia push without "tj" takes the text save
                    // instead.
                    if (message instanceof MultiMediaMessage && messageContent.containsKey("tj")) {
                        if (getAssetType(pushMessageType) != null) {
                            MultiMediaMessage multiMediaMessage = (MultiMediaMessage) message;
                            String mimeType = multiMediaMessage.getMimeType();
                            if ((mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video"))
                                    && !TextUtils.isEmpty(pushServerId) && conversation != null) {

                                String messageToSave = resolveMessageBody(pushMessageBody, pushFromJid, contactMethod);
                                if (!TextUtils.isEmpty(messageToSave) && messageToSave.contains(":")) {
                                    messageToSave = messageToSave.substring(messageToSave.indexOf(58) + 1).trim();
                                }
                                appComponent.conversationService.saveMultiMediaMessageFromPush(pushServerId, conversation.getId(), messageToSave, pushFromJid,
                                        toJid, pushMediaType, pushSmsUrl, getMimeType2(pushMessageType), getAssetType(pushMessageType),
                                        !TextUtils.isEmpty(pushKey) ? pushKey : "",
                                        pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                            }
                        }
                    }
                    else if (!TextUtils.isEmpty(pushServerId) && conversation != null) {
                        String messageToSave = pushMessageBody;
                        if (!TextUtils.isEmpty(pushMessageBody) && pushMessageBody.contains(":")) {
                            // Keeps the trimmed text after the first ':', so "x: see this" is
                            // stored as "see this".
                            messageToSave = pushMessageBody.substring(pushMessageBody.indexOf(58) + 1).trim();
                        }

                        appComponent.conversationService.saveTextMessageFromPush(pushServerId, conversation.getId(), messageToSave, pushFromJid, toJid,
                                pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                    }
                }
            }
            else {
                // Multimedia with a known asset type is routed by MIME prefix (image, audio,
                // video), else a plain message notification; an unknown asset type gets the
                // unknown-media one. Example: pt 2 maps to audio/mp4 and WalkieTalkie, giving
                // showAudioNotification; pt 0 has an empty MIME type and asset Message, giving
                // showMessageNotification; pt 6 has no asset type.
                if (message instanceof MultiMediaMessage) {
                    if (getAssetType(pushMessageType) != null) {
                        MultiMediaMessage multiMediaMessage = (MultiMediaMessage) message;
                        String mimeType = multiMediaMessage.getMimeType();
                        if (mimeType.startsWith("image")) {
                            appComponent.signupNotificationCanceller.showImageNotification(conversation, message);
                        } else {
                            if (mimeType.startsWith("audio")) {
                                appComponent.signupNotificationCanceller.showAudioNotification(conversation, message);
                            } else {
                                if (mimeType.startsWith("video")) {
                                    appComponent.signupNotificationCanceller.showVideoNotification(conversation, message);
                                } else {
                                    appComponent.signupNotificationCanceller.showMessageNotification(conversation, message);
                                }
                            }
                        }
                    }else {
                        IronSource.debug(TAG, "clientAPI.getNotificationHandler().createUnknownMediaMessageNotification, getMessageType(pushMessageType): " + getAssetType(pushMessageType));
                        appComponent.signupNotificationCanceller.showUnknownMediaNotification(conversation, message);
                    }
                } else {
                    if (getAssetType(pushMessageType) != null) {
                        appComponent.signupNotificationCanceller.showMessageNotification(conversation, message);
                    }else {
                        IronSource.debug(TAG, "clientAPI.getNotificationHandler().createUnknownMediaMessageNotification, getMessageType(pushMessageType): " + getAssetType(pushMessageType));
                        appComponent.signupNotificationCanceller.showUnknownMediaNotification(conversation, message);
                    }
                }

                // After notifying, the message is saved under the same conditions as in the
                // open-conversation case above.
                if ((message instanceof MultiMediaMessage) && messageContent.containsKey("tj")) {
                    if (getAssetType(pushMessageType) != null) {
                        MultiMediaMessage multiMediaMessage = (MultiMediaMessage) message;
                        String mimeType = multiMediaMessage.getMimeType();
                        if ((mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video"))
                                && !TextUtils.isEmpty(pushServerId) && conversation != null) {

                            String messageToSave = resolveMessageBody(pushMessageBody, pushFromJid, contactMethod);
                            if (!TextUtils.isEmpty(messageToSave) && messageToSave.contains(":")) {
                                messageToSave = messageToSave.substring(messageToSave.indexOf(58) + 1).trim();
                            }
                            appComponent.conversationService.saveMultiMediaMessageFromPush(pushServerId, conversation.getId(), messageToSave, pushFromJid,
                                    toJid, pushMediaType, pushSmsUrl, getMimeType2(pushMessageType), getAssetType(pushMessageType),
                                    !TextUtils.isEmpty(pushKey) ? pushKey : "",
                                    pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                        }
                    }
                } else if (!TextUtils.isEmpty(pushServerId) && conversation != null) {
                    String messageToSave = pushMessageBody;
                    if (!TextUtils.isEmpty(pushMessageBody) && pushMessageBody.contains(":")) {
                        messageToSave = pushMessageBody.substring(pushMessageBody.indexOf(58) + 1).trim();
                    }

                    appComponent.conversationService.saveTextMessageFromPush(pushServerId, conversation.getId(), messageToSave, pushFromJid, toJid,
                            pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                }
            }

            // Reached on every path that did not park, including those that saved nothing.
            markMessageHandled(messageContent);
        }
    }

    /**
     * Returns "" for a picture notice from a type-1 JID and otherwise returns pushMessageBody
     * unchanged; callers strip the text up to the first ':' themselves afterwards.
     */
    public final String resolveMessageBody(String pushMessageBody, String pushFromJid, ContactMethod contactMethod){
        String messageToSave = pushMessageBody;
        if (!TextUtils.isEmpty(pushMessageBody) && pushMessageBody.contains(":")) {
            messageToSave = pushMessageBody.substring(pushMessageBody.indexOf(58) + 1).trim();
        }

        if (pushFromJid.contains("@")) {
            int managedPersonaType = IronSource.getJidType(pushFromJid);
            String displayName = "";
            if (managedPersonaType == 1) {
                String phoneNumber = IronSource.splitJid(pushFromJid)[0];
                // The text must begin with the first element of IronSource.splitJid(pushFromJid).
                // Example: if that element is 15551234567 and the body is "15551234567 sent you a
                // picture", the split gives "" and " sent you a picture", so "" is returned.
                if (messageToSave.contains(phoneNumber) && (messageToSave.indexOf(phoneNumber) == 0)){
                    String[] messageArray = null;
                    try {
                        // split takes a regular expression, so a leading "+" in the number throws
                        // PatternSyntaxException; the catch leaves messageArray null and the
                        // unchanged body is returned.
                        messageArray = messageToSave.split(phoneNumber);
                    }
                    catch (Exception e) {
                        IronSource.error(TAG, e);
                    }
                    if ((messageArray != null) && (messageArray.length > 1) && messageArray[1].trim().startsWith("sent you a picture")) {
                        return "";
                    }
                }
            }
            else if (IronSource.getJidType(pushFromJid) == 0) {
                if ((contactMethod != null) && (contactMethod.getPersona() != null) && (!TextUtils.isEmpty(contactMethod.getPersona().getDisplayName()))) {
                    displayName = contactMethod.getPersona().getDisplayName();
                }
                else if ((contactMethod != null) && (contactMethod.getContact() != null) && (!TextUtils.isEmpty(contactMethod.getContact().getDisplayName()))) {
                    displayName = contactMethod.getContact().getDisplayName();
                }

                if ((!TextUtils.isEmpty(messageToSave)) && (messageToSave.contains(displayName)) && (messageToSave.indexOf(displayName) == 0)) {
                    try {
                        messageToSave.split(displayName);
                    }
                    catch (Exception e) {
                        IronSource.error(TAG, e);
                    }
                }
            }
        }

        return pushMessageBody;

    }

    /**
     * Handles a group message for a conversation the caller has already resolved. The author found
     * by "fj" must exist and be one of the conversation's contact methods, or the method returns.
     * When this conversation is open it is refreshed instead of notified. Nothing is saved here,
     * and markMessageHandled is not called.
     */
    public final void handleMultiRecipientMessage(String conversationId, Conversation conversation, final Bundle messageContent) {

        String pushMessageTypeString =
                messageContent.getString("pt");
        int pushMessageType = AppConfig.parseInt(pushMessageTypeString, 0);
        String pushMessageBody = messageContent.getString("body");
        messageContent.getString("cid");
        String pushFromJid = messageContent.getString("fj");
        String pushMediaType = messageContent.getString("mc");
        String pushSmsUrl = messageContent.containsKey("smsurl") ? messageContent.getString("smsurl") : "";
        String pushKey = messageContent.getString("mk");
        String pushServerId = messageContent.getString("mid");
        IronSource.debug(TAG,"handleMessageWithMultiRecipient conversation: " + conversation);
        // A null conversation makes the whole call do nothing beyond the log line.
        if (conversation != null) {
            IronSource.debug(TAG, "handleMessageWithMultiRecipient conversation: " + conversation + ", conversation ID: " + conversationId + ", messageContent: " + messageContent);
            ContactMethod authorContactMethod = appComponent.contactsService.getContactMethodByJid(pushFromJid);

            if (authorContactMethod == null) {
                return;
            } else if (!ContactMethodHelper.containsContactMethod(conversation.getContactMethods(), authorContactMethod)){

                return;
            } else {
                IronSource.debug(TAG, "handleMessageWithMultiRecipient pushFromJid: " + pushFromJid + ", authorContactMethod: " + authorContactMethod);
            }

            MessageImpl message;

            if ((pushMediaType != null) && (!TextUtils.isEmpty(pushMediaType))) {
                message = new MultiMediaMessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation.getId(), authorContactMethod, pushMessageBody, true, pushMediaType, pushSmsUrl, getMimeType2(pushMessageType),
                        getAssetType(pushMessageType), TextUtils.isEmpty(pushKey) ? "" : pushKey);
            } else {
                message = new MessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation.getId(), authorContactMethod, pushMessageBody, true);
            }
            final Conversation openConversation = appComponent.conversationService.openConversation;
            IronSource.debug(TAG,"handleMessageWithMultiRecipient clientAPI.getMessageService().getOpenConversation() " + openConversation);
            if ((openConversation != null) && (openConversation.getId().equals(conversationId))) {
                if (conversationId.equalsIgnoreCase(openConversation.getId())) {
                    IronSource.debug(TAG,"clientAPI.getMessageService().refreshConversation, conversationid: " + conversationId);
                    appComponent.conversationService.refreshConversation(conversation);
                }
            } else {
                if (message instanceof MultiMediaMessage) {
                    if (getAssetType(pushMessageType) != null) {
                        MultiMediaMessage multiMediaMessage = (MultiMediaMessage) message;
                        String mimeType = multiMediaMessage.getMimeType();
                        if (mimeType.startsWith("image")) {
                            appComponent.signupNotificationCanceller.showImageNotification(conversation, message);
                        } else {
                            if (mimeType.startsWith("audio")) {
                                appComponent.signupNotificationCanceller.showAudioNotification(conversation, message);
                            } else {
                                if (mimeType.startsWith("video")) {
                                    appComponent.signupNotificationCanceller.showVideoNotification(conversation, message);
                                } else {
                                    appComponent.signupNotificationCanceller.showMessageNotification(conversation, message);
                                }
                            }
                        }
                    } else {
                        IronSource.debug(TAG, "clientAPI.getNotificationHandler().createUnknownMediaMessageNotification, getMessageType(pushMessageType): " + getAssetType(pushMessageType));
                        appComponent.signupNotificationCanceller.showUnknownMediaNotification(conversation, message);
                    }
                } else {
                    if (getAssetType(pushMessageType) != null) {
                        appComponent.signupNotificationCanceller.showMessageNotification(conversation, message);
                    } else {
                        IronSource.debug(TAG, "clientAPI.getNotificationHandler().createUnknownMediaMessageNotification, getMessageType(pushMessageType): " + getAssetType(pushMessageType));
                        appComponent.signupNotificationCanceller.showUnknownMediaNotification(conversation, message);
                    }
                }
            }
        }

    }

    /**
     * Stores pushes for the 3xx range and the unmatched branch. Unlike the other handlers it never
     * parks: a sender that cannot be resolved makes it return with nothing shown or saved.
     */
    public void saveIncomingMessage(Bundle messageContent, Contact completeContact) {
        String pushMessageTypeString =
                messageContent.getString("pt");

        int pushMessageType = AppConfig.parseInt(pushMessageTypeString, 0);

        String pushFromJid = "";
        if (messageContent.containsKey("fj")) {
            pushFromJid = messageContent.getString("fj");
        }

        String pushMediaType = "";
        if (messageContent.containsKey("mc")) {
            pushMediaType = messageContent.getString("mc");
        }

        String pushSmsUrl = "";
        if (messageContent.containsKey("smsurl")) {
            pushSmsUrl = messageContent.getString("smsurl");
        }


        String pushKey = "";
        if (messageContent.containsKey("mk")) {
            pushKey = messageContent.getString("mk");
        }

        String pushServerId = "";
        if (messageContent.containsKey("mid")) {
            pushServerId = messageContent.getString("mid");
        }

        String pushToJid = "";
        if (messageContent.containsKey("tj")) {
            pushToJid = messageContent.getString("tj");
        }

        String pushMessageBody = "";
        if (messageContent.containsKey("body")) {
            pushMessageBody = messageContent.getString("body");
        }

        String pushMessageTimestampString =
                messageContent.getString("ts", String.valueOf(Long.MIN_VALUE));
        long pushMessageTimestamp = Long.parseLong(pushMessageTimestampString);

        // Returns when there is no current user and, below, when no sender contact method is
        // found.
        if (((UserServiceImpl) appComponent.userService).currentUser == null) {
            return;
        }

        ContactMethod contactMethod;
        if ((completeContact != null) && (completeContact.getJidContactMethod() != null)) {
            contactMethod = completeContact.getJidContactMethod();
        }
        else {
            contactMethod = appComponent.contactsService.getContactMethodByJid(pushFromJid);
        }

        if (contactMethod == null) {
            return;
        }
        if ((contactMethod.getPersona() == null) && (contactMethod.getContact() == null) && (TextUtils.isEmpty(pushToJid))) {
            contactMethod = ContactMethodHelper.getRecipient(appComponent.conversationService.getConversation(contactMethod),
                    ((UserServiceImpl) appComponent.userService).currentUser.getCurrentPersona());
        }

        // This condition is the exact negation of the parking rule used elsewhere, so a push that
        // would be parked there is skipped here instead.
        if ((completeContact != null)
                || ((contactMethod.getContact() != null) && (!TextUtils.isEmpty(contactMethod.getContact().getId())))
                || ((contactMethod.getPersona() != null) && (!TextUtils.isEmpty(contactMethod.getPersona().getId())))
                || ((IronSource.getJidType(pushFromJid) == 1) && (!appComponent.contactsService.isSyncing()))) {
            MessageImpl message;
            Conversation conversation;
            conversation = appComponent.conversationService.getConversation(contactMethod);

            if ((pushMediaType != null) && (!TextUtils.isEmpty(pushMediaType))) {
                message = new MultiMediaMessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation != null ? conversation.getId() : "", contactMethod, pushMessageBody, true, pushMediaType, pushSmsUrl, getMimeType2(pushMessageType),
                        getAssetType(pushMessageType), TextUtils.isEmpty(pushKey) ? "" : pushKey);
            }
            else {
                if (conversation != null) {
                    message = new MessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, conversation.getId(), contactMethod, pushMessageBody, true);
                }
                else {
                    message = new MessageImpl(TextUtils.isEmpty(pushServerId) ? "" : pushServerId, "", contactMethod, pushMessageBody, true);
                }
            }

            final Conversation openConversation = appComponent.conversationService.openConversation;
            IronSource.debug(TAG, "clientAPI.getMessageService().getOpenConversation() " + openConversation);
            String pushFromJidConvo = conversation != null ? conversation.getId() : "";
            // A message outside the open conversation gets the unknown-media notification whatever
            // its type, and is then saved; a message in the open conversation gets neither.
            if (openConversation == null || !openConversation.getId().equals(pushFromJidConvo)) {
                IronSource.debug(TAG, "clientAPI.getNotificationHandler().createUnknownMediaMessageNotification, getMessageType(pushMessageType): " + getAssetType(pushMessageType));
                appComponent.signupNotificationCanceller.showUnknownMediaNotification(conversation, message);

                // A multimedia push is stored as text: its SMS asset when that is non-empty, else
                // the unsupported_media_type_string resource. This save needs a conversation but,
                // unlike the text path, no server id.
                if ((message instanceof MultiMediaMessage) && (conversation != null)) {
                    MultiMediaMessage multiMediaMessage = (MultiMediaMessage) message;
                    String smsAsset;
                    if (multiMediaMessage.getSmsAsset() != null && multiMediaMessage.getSmsAsset().length() > 0) {
                        smsAsset = multiMediaMessage.getSmsAsset();
                    }
                    else {
                        smsAsset = getString(R.string.unsupported_media_type_string);
                    }
                    IronSource.debug(TAG, "clientAPI.getMessageService().saveTextMessageFromPush, getMessageType(pushMessageType): " + getAssetType(pushMessageType) + ", messageToSave: " + smsAsset);
                    appComponent.conversationService.saveTextMessageFromPush(pushServerId, conversation.getId(), smsAsset, pushFromJid, pushToJid,
                            pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                } else if (!TextUtils.isEmpty(pushServerId) && conversation != null) {
                    IronSource.debug(TAG, "clientAPI.getMessageService().saveTextMessageFromPush, getMessageType(pushMessageType): " + getAssetType(pushMessageType) + ", !TextUtils.isEmpty(messageId) && conversation != null");

                    // A body with no ':' is saved whole; otherwise the trimmed part
                    // after the first ':' is kept.
                    String messageToSave = pushMessageBody;
                    if (!TextUtils.isEmpty(pushMessageBody) && pushMessageBody.contains(":")) {
                        messageToSave = pushMessageBody.substring(pushMessageBody.indexOf(58) + 1).trim();
                    }

                    appComponent.conversationService.saveTextMessageFromPush(pushServerId, conversation.getId(), messageToSave, pushFromJid, pushToJid,
                            pushMessageTimestamp == Long.MIN_VALUE ? System.currentTimeMillis() : pushMessageTimestamp);
                }
            }
        }
    }

    /**
     * Appends at the tail, so markMessageHandled retries parked pushes in the order they arrived.
     */
    public final void enqueueMessage(Bundle ni, boolean processMessage) {
        if (!pendingMessages.contains(ni)) {
            pendingMessages.add(ni);
        }

        if (processMessage) {
            handleMessage(ni);
        }
    }

    /**
     * Only 1 to 5 and 7 have MIME types; 0, 6, negatives and values above 7 give "". Example: 4
     * gives image/gif, and any push type of 100 or more gives "".
     */
    public final String getMimeType2(int pushMessageType) {
        String mimeType = "";
        if (pushMessageType > 0) {
            switch (pushMessageType) {
                case 1:
                    mimeType = "image/jpeg";
                    break;
                case 2:
                    mimeType = "audio/mp4";
                    break;
                case 3:
                    mimeType = "video/*";
                    break;
                case 4:
                    mimeType = "image/gif";
                    break;
                case 5:
                case 7:
                    mimeType = "image/png";
                    break;
            }
        }

        return mimeType;
    }

    /**
     * Maps a push message type to its multimedia asset type; null for unknown types.
     */
    public final String getAssetType(int pushMessageType) {
        // Negative types and 0, 1, 3 and 4 map to Message, 2 to WalkieTalkie, 5 to StickersLol and
        // 7 to Stickers. 6 and anything from 8 up stay null, which the notification code treats as
        // unknown media.
        String mediaType = null;

        if (pushMessageType >= 0) {
            switch (pushMessageType) {
                case 0:
                case 1:
                case 3:
                case 4:
                    mediaType = ImageLoaderService.MultiMediaAssetType.Message.toString();
                    break;
                case 2:
                    mediaType = ImageLoaderService.MultiMediaAssetType.WalkieTalkie.toString();
                    break;
                case 5:
                    mediaType = ImageLoaderService.MultiMediaAssetType.StickersLol.toString();
                    break;
                case 7:
                    mediaType = ImageLoaderService.MultiMediaAssetType.Stickers.toString();
                    break;
            }
        }
        else {
            mediaType = ImageLoaderService.MultiMediaAssetType.Message.toString();
        }

        return mediaType;
    }

}
