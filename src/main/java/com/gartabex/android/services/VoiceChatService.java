/*
 * Handles a verified voice-assistant request to send a message: performAction reads the recipient
 * and text from the incoming intent, turns a phone-number chat id into a contact method, and sends
 * through the app's message service. When the lookup finds neither a persona nor a contact, it
 * starts a persona search. It then either sends at once from the returned result or leaves a
 * registered SearchResultListener to send when onSearchFinished fires. Every send path then calls
 * markContacted with the recipient's contact URI and shows a short toast, while unverified or
 * signed-out requests send nothing.
 */
package com.gartabex.android.services;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.search.verification.client.SearchActionVerificationClientService;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.activity.ComposeActivity;
import com.gartabex.contacts.ContactsListener;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Persona;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.gartabex.util.PhoneUtils;

import java.util.List;

public class VoiceChatService extends SearchActionVerificationClientService {

    private static String logTag = VoiceChatService.class.getSimpleName();
    /**
     * Extra keys read from the voice action intent; the chat id extra is the one treated below as
     * a phone number, while the name extra is only logged.
     */
    private static String contactUriExtra = "com.google.android.voicesearch.extra.RECIPIENT_CONTACT_URI";
    private static String chatIdExtra = "com.google.android.voicesearch.extra.RECIPIENT_CONTACT_CHAT_ID";
    private static String contactNameExtra = "com.google.android.voicesearch.extra.RECIPIENT_CONTACT_NAME";
    private static String messageTextExtra = "android.intent.extra.TEXT";

    @Override
    public boolean performAction(Intent intent, boolean isVerified, Bundle extras) {
        Logger.debug(logTag, String.format("performAction: intent - %s, isVerified - %s", intent, isVerified));

        GartaBexAPI gartaBexApi = ((GartaBexApplication) getApplication()).getApi();
        // Sending needs both a verified request and a signed-in user; an unverified request from a
        // signed-in user falls through to the return below with no feedback.
        if (isVerified && gartaBexApi.getUserService().isLoggedIn()) {
            Intent voiceIntent = new Intent(this, ComposeActivity.class);
            voiceIntent.putExtra("com.android.gartabex.FORWARD_MESSSAGE_TEXT", intent.getStringExtra(messageTextExtra));
            Logger.debug(logTag, "CONTACT_TEXT " + intent.getStringExtra(messageTextExtra));
            Logger.debug(logTag, "CONTACT_PHONE " + intent.getStringExtra(chatIdExtra));
            Logger.debug(logTag, "CONTACT_URI " + intent.getStringExtra(contactUriExtra));
            Logger.debug(logTag, "CONTACT_NAME " + intent.getStringExtra(contactNameExtra));

            // Check if the recipient is a valid phone number
            if (PhoneUtils.isValidPhoneNumber(intent.getStringExtra(chatIdExtra))) {
                String jid = intent.getStringExtra(chatIdExtra) + "@sms.messenger.example";
                ContactMethod contactMethod = gartaBexApi.getContactsService().getContactMethodByJid(jid);

                // The lookup result is used without a null check, so this relies on
                // getContactMethodByJid returning an object even for an unknown jid; having
                // neither a persona nor a contact is what marks the recipient as unknown.
                if (contactMethod.getPersona() == null && contactMethod.getContact() == null) {
                    // Recipient not found - do a search on the phone number
                    SearchResultListener searchResultListener = new SearchResultListener(gartaBexApi, intent.getStringExtra(messageTextExtra), intent.getStringExtra(contactUriExtra));
                    // The listener is registered before the search starts, so it is already in
                    // place to receive onSearchFinished whatever the search does.
                    gartaBexApi.getContactsService().registerContactsListener(searchResultListener);
                    // A non-null persona means a result is available at once, and the listener is
                    // no longer needed. Otherwise sending is left to
                    // SearchResultListener.onSearchFinished.
                    Persona persona = gartaBexApi.getContactsService().searchPersona(contactMethod);

                    if (persona != null) {
                        // The result came back directly, so the listener is removed at once; this
                        // keeps it from sending the message a second time if onSearchFinished also
                        // arrives.
                        gartaBexApi.getContactsService().unregisterContactsListener(searchResultListener);
                        Conversation conversation = gartaBexApi.getMessageService().getConversation(persona.getJidContactMethod());
                        gartaBexApi.getMessageService().sendMessage(conversation, intent.getStringExtra(messageTextExtra));

                        // Mark the contact as being contacted
                        markContacted(intent.getStringExtra(contactUriExtra));

                        // Let the user know there message was sent
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                                Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // We have a contact
                    if (contactMethod.getPersona() != null) {
                        // A known persona is messaged through its own jid contact method rather
                        // than the SMS contact method found by the lookup.
                        Conversation conversation = gartaBexApi.getMessageService().getConversation(contactMethod.getPersona().getJidContactMethod());
                        gartaBexApi.getMessageService().sendMessage(conversation, intent.getStringExtra(messageTextExtra));

                        // Mark the contact as being contacted
                        markContacted(intent.getStringExtra(contactUriExtra));

                        // Let the user know there message was sent
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a contact is attached, so the conversation is opened on the
                        // looked-up SMS contact method itself.
                        Conversation conversation = gartaBexApi.getMessageService().getConversation(contactMethod);
                        gartaBexApi.getMessageService().sendMessage(conversation, intent.getStringExtra(messageTextExtra));

                        // Mark the contact as being contacted
                        markContacted(intent.getStringExtra(contactUriExtra));

                        // Let the user know there message was sent
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (!gartaBexApi.getUserService().isLoggedIn()) {
            // Reached whenever the user is signed out, whether the request was verified or not.
            Toast.makeText(this, getResources().getString(R.string.voice_chat_service_login_required_text), Toast.LENGTH_SHORT).show();
        }

        // The result reports only whether the request was verified, not whether a message was
        // sent; a verified request with an invalid number still returns true.
        return isVerified;
    }

    /**
     * Carries the message text and contact URI from performAction so the send can happen later on
     * a contacts service callback; as an inner class it uses the outer service's markContacted and
     * resources, and only onSearchFinished does anything.
     */
    class SearchResultListener implements ContactsListener {

        private GartaBexAPI gartaBexApi;
        private String messageText;
        private String contactUri;

        private SearchResultListener(GartaBexAPI gartaBexApi, String messageText, String contactUri) {
            this.gartaBexApi = gartaBexApi;
            this.messageText = messageText;
            this.contactUri = contactUri;
        }

        @Override
        public void onContactsLoaded(List<Contact> contacts) {

        }

        @Override
        public void onFavoritesUpdated() {

        }

        @Override
        public void onContactMatchCompleted(Contact contact) {

        }

        @Override
        public void onContactsMatchCompleted() {

        }

        @Override
        public void onContactsUpdated(List<Contact> contacts) {

        }

        @Override
        public void onFavoritesContactsLoaded(List<ContactMethod> contactMethods) {

        }

        @Override
        public void onContactUpdated(Contact contact) {

        }

        @Override
        public void onSearchFinished(Persona persona, ContactMethod baseContactMethod) {
            // Chooses what to message: the found persona's jid contact method when there is one,
            // and otherwise the base contact method passed with the result, used both when no
            // persona was found and when it has no jid method.
            if (persona != null) {
                ContactMethod contactMethod = persona.getJidContactMethod();
                if (contactMethod != null) {
                    Conversation conversation = gartaBexApi.getMessageService().getConversation(contactMethod);
                    gartaBexApi.getMessageService().sendMessage(conversation, messageText);

                    // Mark the contact as being contacted
                    markContacted(contactUri);

                    // Let the user know there message was sent
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Conversation conversation = gartaBexApi.getMessageService().getConversation(baseContactMethod);
                    gartaBexApi.getMessageService().sendMessage(conversation, messageText);

                    // Mark the contact as being contacted
                    markContacted(contactUri);

                    // Let the user know there message was sent
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Conversation conversation = gartaBexApi.getMessageService().getConversation(baseContactMethod);
                gartaBexApi.getMessageService().sendMessage(conversation, messageText);

                // Mark the contact as being contacted
                markContacted(contactUri);

                // Let the user know there message was sent
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_chat_service_message_sent_text),
                        Toast.LENGTH_SHORT).show();
            }

            // Unregistering after handling one result means a later search result cannot resend
            // the same message through this listener.
            gartaBexApi.getContactsService().unregisterContactsListener(this);
        }

        @Override
        public void onContactMethodUpdated(ContactMethod contactMethod) {

        }

        @Override
        public void onFrequentPeopleLoaded(List<ContactMethod> contactMethods) {

        }

    }

    /**
     * Records in the system contacts that the recipient was contacted: the URI is queried, the _ID
     * column of its first row is read and passed to ContactsContract.Contacts.markAsContacted. A
     * null or empty URI skips the work, an empty cursor does nothing, and any exception is logged
     * instead of thrown, so the message already sent is unaffected.
     */
    private void markContacted(String contactUri) {
        if (!TextUtils.isEmpty(contactUri)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(Uri.parse(contactUri), null, null, null, null);
                if (cursor.moveToFirst()) {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                    ContactsContract.Contacts.markAsContacted(getContentResolver(), contactId);
                }
            } catch (Exception e) {
                Logger.error(logTag, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
