package com.gartabex.database;

import com.gartabex.contacts.ContactsService;
import com.gartabex.data.AnalyticsEventDB;
import com.gartabex.data.CallLog;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Favorite;
import com.gartabex.data.GameSession;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.network.responses.TrendingGifsResponse;
import com.gartabex.npi.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DatabaseWrapper extends Destroyable {

    /**
     * Gets an ArrayList of Conversations
     *
     * @param persona the persona whose conversations are loaded
     */
    ArrayList<Conversation> getConversations(Persona persona, ContactsService contactsService);
    /**
     * Gets the messages of a conversation from the database
     *
     * @param conversationId The ID of the conversation the messages are from
     * @return ArrayList of messages for a particular conversation
     */
    ArrayList<Message> getMessages(String conversationId, User user, ContactsService contactsService, boolean includeOwnMessages);

    /**
     * @param clientMessageId the message client id
     * @return {@link Message} corresponding to the client id or null
     */
    Message getMessage(String clientMessageId, ContactsService contactsService);

    /**
     * @return a list of messages with the given status
     */
    public ArrayList<Message> getMessagesWithStatus(User user, ContactsService contactsService, int status);

    /**
     * Returns a list of Persona
     *
     * @return persona
     */
    List<Persona> getPersonas(ContactsService contactsService);

    /**
     * Gets the newest message timestamp in the db.
     *
     * @return newest message timestamp
     */
    long getNewestMessageTimeStamp();

    /**
     * Saves a Message to the database.
     *
     * @param message  The message to save
     * @param conversation the conversation to which the message belongs
     * @return Whether or not the message was successfully saved
     */
    boolean saveMessage(Message message, Conversation conversation, User user);

    /**
     * Insert the message into the database.
     *
     * @param message      the message instance
     * @param conversation the conversations instance.
     * @param user         the user logged in. Info will be used in the insert logic.
     * @return true if the insert operation was successful. No exceptions happened at least.
     */
    boolean insertMessage(Message message, Conversation conversation, User user);

    /**
     * @param recipients add list of recipients to the database
     */
    void saveContactsMatching(LinkedHashMap<String, String> recipients);

    /**
     * Saves a colletion of messages to the database.
     *
     * @param messages the messages to save
     * @param conversations the conversations involved
     * @param user the user whose messages are being saved
     * @return true if the save was successful
     */
    boolean saveMessages(ArrayList<Message> messages, ArrayList<Conversation> conversations, User user);

    /**
     * Returns if the conversation is GartaBex message else is not GartaBex Message
     *
     * @param userJid the user jid
     * @return true if conversation is gartabex else not gartabex
     */
    boolean isNpConversation(String userJid);

    /**
     * Saves an analytics event to the database.
     *
     * @param event the event string to save.
     */
    void saveEvent(String event);

    /**
     * @return all events from the table.
     */
    List<AnalyticsEventDB> getEventsFromDatabase();

    /**
     * Delete events id fed into the params of this method.
     *
     * @param eventIds the list of id of the events to remove.
     */
    boolean removeEvents(List<Integer> eventIds);

    /**
     * Delete event with the id provided
     *
     * @param eventId the event id
     * @return true if the delete was successful
     */
    boolean removeEvent(int eventId);

    /**
     * Removes all analytics events from the database
     */
    boolean removeEvents();

    /**
     * Saves a Conversation to the database
     *
     * @param convo  The Conversation to save
     * @param persona the persona the conversation belongs to
     * @return Whether or not the Conversation was successfully saved
     */
    boolean saveConversation(Conversation convo, Persona persona);

    /**
     * Removes a conversation and its messages from the database.
     *
     * @param conversationList the conversation to remove
     * @return the number of conversations removed
     */
    int removeConversation(Conversation conversationList);

    /**
     * Removes a persona from the database
     *
     * @param personaId The id of the persona to remove
     * @return Whether or not the persona was removed
     */
    boolean removePersona(String personaId);

    /**
     * Saves a Persona to the database
     *
     * @param contactId the contact id
     * @param persona   The persona to save
     */
    boolean savePersona(String contactId, Persona persona);

    /**
     * Saves a call log to the database
     *
     * @param callLog The call log to save
     * @return Whether or not the call log was saved successfully
     */
    boolean saveCallLog(CallLog callLog);

    /**
     * Gets the call history from the database
     *
     * @return call history
     */
    ArrayList<CallLog> getCallHistory(ContactsService contactsService);

    /**
     * Gets the newest call log timestamp
     *
     * @return newest call log timestamp
     */
    long getNewestCallLogTimeStamp();

    /**
     * @return the number of analytics events saved
     */
    long getCountEventsSaved();

    /**
     * Removes a call log
     *
     * @param logToRemove The call log to remove
     * @return The Number of call logs removed
     */

    int removeCallLog(CallLog logToRemove);


    /**
     * Clears call logs.
     */
    void clearCallLogs();

    /**
     * Clears messages
     */
    void clearMessages();

    /**
     * Deletes a message from the database.
     *
     * @param messageId the id of the message to delete
     */
    void deleteMessage(String messageId);

    /**
     * Method to update a single conversation topic.
     *
     * @param topic the conversation whose topic is updated.
     */
    void updateConversationTopic(Conversation topic);

    /**
     * Method to delete and insert a conversation picture name
     *
     * @param conversationId the conversation to update
     * @param avatarName the new avatar name
     */
    void updateGroupConversationAvatar(Conversation conversationId, String avatarName);

    /**
     * Method to delete an conversation avatar.
     *
     * @param groupConversationId the conversation whose avatar is removed
     * @return the number of avatars removed
     */
    int removeGroupConversationAvatar(Conversation groupConversationId);

    /**
     * Method to query and retrieve a conversation picture name
     *
     * @param groupConversationId the conversation
     * @return the string representing the avatar name
     */
    String getGroupConversationAvatar(Conversation groupConversationId);

    /**
     * Checks if there is a group conversation present
     *
     * @return isGroupConvoPresent
     */
    boolean isGroupConversationPresent();

    /**
     * Saves a group conversation in the database
     *
     * @param conversation the group conversation to save
     * @param conversationName the name of the conversation
     * @return Whether or not the operation was successful
     */
    boolean saveGroupConversation(Conversation conversation, String conversationName);

    /**
     * Updates the value on conversation table for the given
     * conversationId, setting its background image uri
     *
     * @param conversation object instance
     */
    void updateBackgroundImageUri(Conversation conversation);

    /**
     * Updates the value on conversation table for the given
     * conversationId, setting its background image uri
     *
     * @param conversation object instance
     */
    void updateGroupBackgroundImageUri(Conversation conversation);

    /**
     * Returns the call logs of the given conversation.
     *
     * @param conversationId the id of the conversation to get the call logs for
     * @return ArrayList of CallLogs
     */
    ArrayList<CallLog> getCallHistoryByConversationId(ContactsService contactsService, String conversationId);

    /**
     * Marks a contact as a favorite
     *
     * @param contactToFavorite The contact to favorite
     */
    void saveFavoriteContact(Favorite contactToFavorite);

    /**
     * Saves a favorite GIF to the database
     *
     * @param imageId The ID of the GIF to save
     */
    void saveFavoriteGif(String imageId);

    /**
     * Gets the count of favorites saved
     *
     * @return count of favorite entries in db
     */
    long getCountFavorites();

    /**
     * Gets a list of favorites from the database
     *
     * @return List of Favorites
     */
    List<Favorite> getFavorites();

    /**
     * Removes a favorite contact
     *
     * @param favoriteContact The favorite to remove
     * @return the number of favorites removed
     */
    int removeFavoriteContact(Favorite favoriteContact);

    /**
     * Gets a list of favorite gifs from the database
     *
     * @return List of favorite gifs
     */
    List<TrendingGifsResponse.GifImage> getFavoriteGifs();

    /**
     * Removes a favorite gif
     *
     * @param imageId The gif to remove
     */
    void removeFavoriteGif(String imageId);

    /**
     * Checks to see if this gif is a favorite
     *
     * @param imageId The gif image ID to check
     * @return boolean - whether or not the image is in the favorites table
     */
    boolean containsGif(String imageId);

    /**
     * Returns the number of times a user talked to a given contact during a given number of days
     *
     * @param contact    The contact who we want to check
     * @param numOfDays: the number of days we want to look back for messages
     * @return The number of messages the user sent to 'contact'
     */
    int userSentMessageCount(ContactMethod contact, int numOfDays);

    /**
     * @param contactJid: the contact removed from the frequent contacts list
     * @return true if operation was successful
     */
    boolean saveDeletedFrequentContact(ContactMethod contactJid);

    /**
     * @param contact to be removed
     * @return true if is in the table, and deletes it
     */
    boolean removeMostContactedContactMethodFromDeleted(ContactMethod contact);

    /**
     * Saves a draft message to the given Conversation
     *
     * @param convo the conversation to save the draft message too
     * @param msg   the draft message to save to the Conversation
     */
    void saveDraftMessage(Conversation convo, String msg);

    /**
     * Gets the draft message from the database
     *
     * @param convo the conversation containing the draft
     * @return the draft message
     */
    String getDraftMessage(Conversation convo);

    /**
     * Returns a list of highly frequent contacts.
     *
     * @param contact - The contact method you would like to check for frequent contacts
     * @return A list of frequent contacts
     */
    List<String> getFrequentContactedJids(ContactMethod contact);

    /**
     * Gets the contact lookup key using the parsed out contact Id as an argument.
     *
     * @param contactId the contact id
     * @return the contact lookup key.
     */
    String getContactLookUpKey(String contactId);

    /**
     * Returns the contact methods of the contacts in the database
     *
     * @return The set of contact methods
     */
    Set<String> getContactMethods();

    /**
     * Returns the matched persona jids for the given owner jid.
     *
     * @param ownerJidAndRecipientMap the owner jid
     * @return the list that matches the ownerjid
     */
    List<String> getMatchedPersonasJids(String ownerJidAndRecipientMap);

    /**
     * Returns all matched persona jids.
     */
    HashMap<String, String> getAllMatchedPersonaJids();

    /**
     * Adds the user's jids of the message received.
     *
     * @param fullJidOwner  , as a string
     * @param fullJidSender , as a string
     */
    boolean saveMatchedPersonaJid(String fullJidOwner, String fullJidSender);

    // -----------------------------------------------------------------------
    // - DELETE RECORDS
    // -----------------------------------------------------------------------

    /**
     * Remove the record from db.
     *
     * @param jidToDelete the jid to delete
     * @param ownerJidToDelete the owner jid of the record
     */
    boolean removeMatchedPersonaJid(String jidToDelete, String ownerJidToDelete);

    /**
     * Save a new game session in the game session table.
     */
    boolean saveGameSession(GameSession game);

    /**
     * @return All game sessions
     */
    Map<String, GameSession> getAllGameSession();

    /**
     * Fetches the message that contains the game session informaton with the matching sessionId.
     *
     * @param sessionId the id of the game session.
     * @return the conversations id.
     */
    String findGameMessageBySessionId(String sessionId);

    /**
     * Updates the unread message count of the given conversations.
     */
    public void updateConversationsUnreadMessageCount(List<Conversation> conversationsUpdate);

    /**
     * Increments the unread message count of a conversation.
     */
    public int incrementConversationUnreadMessageCount(Conversation conversationList);

    /**
     * Updates the timestamp of a conversation.
     */
    public boolean updateConversationTimestamp(Conversation conversationList);

    /**
     * Marks the given conversations as read.
     */
    public void markConversationsRead(List<Conversation> conversations);

    /**
     * Gets the unread messages of a GartaBex conversation.
     */
    public List<Message> getUnreadNpConvoMessages(Conversation unReadNpConvo, User user, ContactsService contactsService);

    /**
     * Marks the given call logs as read.
     */
    public void markCallLogAsRead(List<CallLog> log);

    /**
     * @return true when a step of the LifeLine form has been saved
     */
    boolean hasDataFromLifeLineForm();

    /**
     * Saves one step of the LifeLine form, replacing what was saved for that step.
     */
    boolean insertDataFromLifeLine(LifeLineDataEntry lifeLineDataEntry);

    /**
     * @return the step saved last, or null
     */
    LifeLineDataEntry getLastLifeLineFormData();

    /**
     * @return the saved step at the position, or null
     */
    LifeLineDataEntry getLifeLineSerializedData(int position);

    /**
     * @return every saved step
     */
    List<LifeLineDataEntry> getAllLifeLineData();

    /**
     * Removes every saved step of the LifeLine form.
     */
    void clearLifeLineForm();

    /**
     * Saves a status of a submitted LifeLine form.
     */
    void insertLifeLineStatusData(GetLifeLineStatusResponse.Status status);

    /**
     * @return the newest saved status, or null
     */
    GetLifeLineStatusResponse.Status getLatestLifeLineStatus();
}
