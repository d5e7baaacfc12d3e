package com.gartabex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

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
import com.gartabex.data.impl.AnalyticsEventDBImpl;
import com.gartabex.data.impl.ConversationImpl;
import com.gartabex.messaging.GameService$Game;
import com.gartabex.messaging.GameService$GameState;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.network.responses.TrendingGifsResponse;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local store: {@link DatabaseWrapper} over the app's SQLite database ({@link DatabaseHelper}),
 * plus the LifeLine form's saved steps and statuses. Values go into SQL as parameters.
 */
public class DatabaseWrapperImpl implements com.gartabex.database.DatabaseWrapper {

    private static final String TAG = "DatabaseWrapperImpl";
    private static final String LIFELINE_TABLES = "CREATE TABLE IF NOT EXISTS LifeLineForm(step INTEGER PRIMARY KEY, data TEXT, saved INTEGER);"
            + "CREATE TABLE IF NOT EXISTS LifeLineStatus(submission_id INTEGER, created INTEGER, data TEXT)";

    private final Context context;
    private DatabaseHelper helper;
    private final Gson gson = new Gson();

    public DatabaseWrapperImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opened on first use, when the Application has made its service holder. */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelper(context);
            SQLiteDatabase database = helper.getWritableDatabase();
            for (String sql : LIFELINE_TABLES.split(";")) {
                database.execSQL(sql);
            }
        }
        return helper.getWritableDatabase();
    }

    private static String[] args(Object... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return strings;
    }

    private static String ownerJid(Persona persona) {
        return persona == null ? null : IronSource.getJid(persona.getJidContactMethod());
    }

    // ----- conversations and messages

    @Override
    public ArrayList<Conversation> getConversations(Persona persona, ContactsService contactsService) {
        ArrayList<Conversation> conversations = new ArrayList<>();
        try (Cursor cursor = db().query("Conversation", null, DatabaseHelper.ownerColumn + "=?", args(ownerJid(persona)),
                null, null, DatabaseHelper.lastActivityTimestampColumn + " DESC")) {
            while (cursor.moveToNext()) {
                conversations.add(DatabaseHelper.readConversation(cursor, persona, contactsService));
            }
        }
        return conversations;
    }

    private ArrayList<Message> readMessages(Cursor cursor, ContactsService contactsService) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Message message = DatabaseHelper.readMessage(cursor, contactsService);
                if (message != null) {
                    messages.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    @Override
    public ArrayList<Message> getMessages(String conversationId, User user, ContactsService contactsService, boolean includeOwnMessages) {
        ArrayList<Message> messages = readMessages(db().query("Message", null, DatabaseHelper.messageConversationIdColumn + "=?",
                args(conversationId), null, null, DatabaseHelper.timestampColumn), contactsService);
        if (!includeOwnMessages && user != null) {
            String own = ownerJid(user.getCurrentPersona());
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (own != null && own.equalsIgnoreCase(IronSource.getJid(messages.get(i).getAuthor()))) {
                    messages.remove(i);
                }
            }
        }
        return messages;
    }

    @Override
    public Message getMessage(String clientMessageId, ContactsService contactsService) {
        ArrayList<Message> messages = readMessages(db().query("Message", null, DatabaseHelper.messageIdColumn + "=?",
                args(clientMessageId), null, null, null), contactsService);
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public ArrayList<Message> getMessagesWithStatus(User user, ContactsService contactsService, int status) {
        return readMessages(db().query("Message", null, DatabaseHelper.messageStatusColumn + "=?", args(status),
                null, null, DatabaseHelper.timestampColumn), contactsService);
    }

    @Override
    public List<Persona> getPersonas(ContactsService contactsService) {
        List<Persona> personas = new ArrayList<>();
        try (Cursor cursor = db().query("Personas", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                personas.add(DatabaseHelper.readPersona(cursor, contactsService));
            }
        }
        return personas;
    }

    private long maxOf(String table, String column) {
        try (Cursor cursor = db().rawQuery("SELECT MAX(" + column + ") FROM " + table, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    @Override
    public long getNewestMessageTimeStamp() {
        return maxOf("Message", DatabaseHelper.timestampColumn);
    }

    @Override
    public boolean saveMessage(Message message, Conversation conversation, User user) {
        try {
            return db().insertWithOnConflict("Message", null, DatabaseHelper.messageValues(message, conversation),
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (RuntimeException e) {
            IronSource.error(TAG, e);
            return false;
        }
    }

    @Override
    public boolean insertMessage(Message message, Conversation conversation, User user) {
        try {
            SQLiteStatement statement = db().compileStatement("INSERT OR IGNORE INTO Message(message_id,conversation_id,author_jid,"
                    + "timestamp,content_text,content_url,content_type,message_status,is_local,recipient_jid,message_type)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?)");
            DatabaseHelper.bindMessage(statement, message, conversation).executeInsert();
            statement.close();
            return true;
        } catch (RuntimeException e) {
            IronSource.error(TAG, e);
            return false;
        }
    }

    @Override
    public void saveContactsMatching(LinkedHashMap<String, String> recipients) {
        for (Map.Entry<String, String> entry : recipients.entrySet()) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.contactMethodColumn, entry.getKey());
            values.put(DatabaseHelper.contactLookupKeyColumn, entry.getValue());
            db().delete("Contacts", DatabaseHelper.contactMethodColumn + "=?", args(entry.getKey()));
            db().insert("Contacts", null, values);
        }
    }

    @Override
    public boolean saveMessages(ArrayList<Message> messages, ArrayList<Conversation> conversations, User user) {
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            boolean saved = true;
            for (Message message : messages) {
                Conversation conversation = null;
                for (Conversation candidate : conversations) {
                    if (candidate.getId().equals(message.getConversationId())) {
                        conversation = candidate;
                    }
                }
                saved &= saveMessage(message, conversation, user);
            }
            database.setTransactionSuccessful();
            return saved;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public boolean isNpConversation(String userJid) {
        return DatabaseUtils.queryNumEntries(db(), "Message", DatabaseHelper.authorJidColumn + "=? AND "
                + DatabaseHelper.contentTypeColumn + "=?", args(userJid, DatabaseHelper.ContentType.NPCONVO.ordinal())) > 0;
    }

    // ----- analytics events

    @Override
    public void saveEvent(String event) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.addressColumn, event);
        db().insert("events", null, values);
    }

    @Override
    public List<AnalyticsEventDB> getEventsFromDatabase() {
        List<AnalyticsEventDB> events = new ArrayList<>();
        try (Cursor cursor = db().query("events", DatabaseHelper.eventsColumns, null, null, null, null, DatabaseHelper.eventIdColumn)) {
            while (cursor.moveToNext()) {
                events.add(new AnalyticsEventDBImpl(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return events;
    }

    @Override
    public boolean removeEvents(List<Integer> eventIds) {
        boolean removed = true;
        for (Integer eventId : eventIds) {
            removed &= removeEvent(eventId);
        }
        return removed;
    }

    @Override
    public boolean removeEvent(int eventId) {
        return db().delete("events", DatabaseHelper.eventIdColumn + "=?", args(eventId)) > 0;
    }

    @Override
    public boolean removeEvents() {
        return db().delete("events", null, null) >= 0;
    }

    @Override
    public long getCountEventsSaved() {
        return DatabaseUtils.queryNumEntries(db(), "events");
    }

    // ----- conversations

    @Override
    public boolean saveConversation(Conversation convo, Persona persona) {
        ContentValues values = DatabaseHelper.conversationValues(convo, persona);
        if (db().update("Conversation", values, DatabaseHelper.conversationIdColumn + "=? AND " + DatabaseHelper.ownerColumn + "=?",
                args(convo.getId(), ownerJid(persona))) > 0) {
            return true;
        }
        return db().insert("Conversation", null, values) != -1;
    }

    @Override
    public int removeConversation(Conversation conversationList) {
        db().delete("Message", DatabaseHelper.messageConversationIdColumn + "=?", args(conversationList.getId()));
        db().delete("Draft", DatabaseHelper.draftConversationId + "=?", args(conversationList.getId()));
        return db().delete("Conversation", DatabaseHelper.conversationIdColumn + "=?", args(conversationList.getId()));
    }

    @Override
    public void updateConversationTopic(Conversation topic) {
        db().update("Conversation", DatabaseHelper.topicValues(topic.getTopic()), DatabaseHelper.conversationIdColumn + "=?",
                args(topic.getId()));
    }

    @Override
    public void updateGroupConversationAvatar(Conversation conversationId, String avatarName) {
        removeGroupConversationAvatar(conversationId);
        db().insert("GroupConversation", null, DatabaseHelper.groupConversationValues(conversationId, avatarName));
    }

    @Override
    public int removeGroupConversationAvatar(Conversation groupConversationId) {
        return db().delete("GroupConversation", DatabaseHelper.groupConversationIdColumn + "=?", args(groupConversationId.getId()));
    }

    @Override
    public String getGroupConversationAvatar(Conversation groupConversationId) {
        try (Cursor cursor = db().query("GroupConversation", DatabaseHelper.groupConversationColumns,
                DatabaseHelper.groupConversationIdColumn + "=?", args(groupConversationId.getId()), null, null, null)) {
            return cursor.moveToFirst() ? DatabaseHelper.readGroupAvatarUrl(cursor) : null;
        }
    }

    @Override
    public boolean isGroupConversationPresent() {
        return DatabaseUtils.queryNumEntries(db(), "GroupConversation") > 0;
    }

    @Override
    public boolean saveGroupConversation(Conversation conversation, String conversationName) {
        removeGroupConversationAvatar(conversation);
        return db().insert("GroupConversation", null, DatabaseHelper.groupConversationValues(conversation,
                conversation.getGroupConversationAvatarUrl())) != -1;
    }

    @Override
    public void updateBackgroundImageUri(Conversation conversation) {
        db().update("Conversation", DatabaseHelper.backgroundImageValues(conversation.getBackgroundImageUri()),
                DatabaseHelper.conversationIdColumn + "=?", args(conversation.getId()));
    }

    @Override
    public void updateGroupBackgroundImageUri(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.groupBackgroundImageColumn, conversation.getBackgroundImageUri());
        db().update("GroupConversation", values, DatabaseHelper.groupConversationIdColumn + "=?", args(conversation.getId()));
    }

    @Override
    public void updateConversationsUnreadMessageCount(List<Conversation> conversationsUpdate) {
        SQLiteStatement statement = db().compileStatement("UPDATE Conversation SET nr_of_unread_messages=? WHERE conversation_id=?");
        for (Conversation conversation : conversationsUpdate) {
            DatabaseHelper.bindConversation(statement, conversation);
            statement.executeUpdateDelete();
        }
        statement.close();
    }

    @Override
    public int incrementConversationUnreadMessageCount(Conversation conversationList) {
        int count = conversationList.getNrOfUnreadConversationMessages() + 1;
        ((ConversationImpl) conversationList).setNrOfUnreadMessages(count);
        db().update("Conversation", DatabaseHelper.unreadCountValues(count), DatabaseHelper.conversationIdColumn + "=?",
                args(conversationList.getId()));
        return count;
    }

    @Override
    public boolean updateConversationTimestamp(Conversation conversationList) {
        return db().update("Conversation", DatabaseHelper.lastActivityValues(conversationList),
                DatabaseHelper.conversationIdColumn + "=?", args(conversationList.getId())) > 0;
    }

    @Override
    public void markConversationsRead(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            ((ConversationImpl) conversation).setNrOfUnreadMessages(0);
        }
        updateConversationsUnreadMessageCount(conversations);
    }

    @Override
    public List<Message> getUnreadNpConvoMessages(Conversation unReadNpConvo, User user, ContactsService contactsService) {
        return readMessages(db().query("Message", null, DatabaseHelper.messageConversationIdColumn + "=? AND "
                        + DatabaseHelper.contentTypeColumn + "=? AND " + DatabaseHelper.messageStatusColumn + "<>?",
                args(unReadNpConvo.getId(), DatabaseHelper.ContentType.NPCONVO.ordinal(), Message.MESSAGE_STATUS_READ),
                null, null, DatabaseHelper.timestampColumn), contactsService);
    }

    // ----- personas

    @Override
    public boolean removePersona(String personaId) {
        return db().delete("Personas", DatabaseHelper.personaIdColumn + "=?", args(personaId)) > 0;
    }

    @Override
    public boolean savePersona(String contactId, Persona persona) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.personaJidColumn, contactId);
        values.put(DatabaseHelper.personaIdColumn, persona.getId());
        values.put(DatabaseHelper.personaFirstNameColumn, persona.getFirstName());
        values.put(DatabaseHelper.personaLastNameColumn, persona.getLastName());
        values.put(DatabaseHelper.personaDisplayNameColumn, persona.getDisplayName());
        values.put(DatabaseHelper.personaAvatarUrlColumn, persona.getAvatarUrl());
        values.put(DatabaseHelper.personaSexColumn, persona.getSex());
        values.put(DatabaseHelper.personaLastSeenColumn, persona.getLastSeen());
        values.put(DatabaseHelper.personaUsernameColumn, persona.getUserName());
        db().delete("Personas", DatabaseHelper.personaJidColumn + "=?", args(contactId));
        return db().insert("Personas", null, values) != -1;
    }

    // ----- call logs

    @Override
    public boolean saveCallLog(CallLog callLog) {
        db().delete("calllogs", DatabaseHelper.callLogIdColumn + "=?", args(callLog.getId()));
        return db().insert("calllogs", null, DatabaseHelper.callLogValues(callLog)) != -1;
    }

    private ArrayList<CallLog> readCallLogs(Cursor cursor, ContactsService contactsService) {
        ArrayList<CallLog> logs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                CallLog log = DatabaseHelper.readCallLog(cursor, contactsService);
                if (log != null) {
                    logs.add(log);
                }
            }
        } finally {
            cursor.close();
        }
        return logs;
    }

    @Override
    public ArrayList<CallLog> getCallHistory(ContactsService contactsService) {
        return readCallLogs(db().query("calllogs", null, null, null, null, null,
                DatabaseHelper.callLogTimeStampColumn + " DESC"), contactsService);
    }

    @Override
    public ArrayList<CallLog> getCallHistoryByConversationId(ContactsService contactsService, String conversationId) {
        return readCallLogs(db().query("calllogs", null, DatabaseHelper.callLogConversationIdColumn + "=?", args(conversationId),
                null, null, DatabaseHelper.callLogTimeStampColumn + " DESC"), contactsService);
    }

    @Override
    public long getNewestCallLogTimeStamp() {
        return maxOf("calllogs", DatabaseHelper.callLogTimeStampColumn);
    }

    @Override
    public int removeCallLog(CallLog logToRemove) {
        return db().delete("calllogs", DatabaseHelper.callLogIdColumn + "=?", args(logToRemove.getId()));
    }

    @Override
    public void clearCallLogs() {
        DatabaseHelper.createCallLogTable(db());
    }

    @Override
    public void markCallLogAsRead(List<CallLog> log) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.callLogIsReadColumn, 1);
        for (CallLog callLog : log) {
            callLog.setAsRead(true);
            db().update("calllogs", values, DatabaseHelper.callLogIdColumn + "=?", args(callLog.getId()));
        }
    }

    @Override
    public void clearMessages() {
        DatabaseHelper.createMessageTable(db());
        DatabaseHelper.createConversationTable(db());
        DatabaseHelper.createGroupConversationTable(db());
        DatabaseHelper.createDraftTable(db());
    }

    @Override
    public void deleteMessage(String messageId) {
        db().delete("Message", DatabaseHelper.messageIdColumn + "=?", args(messageId));
    }

    // ----- favourites

    @Override
    public void saveFavoriteContact(Favorite contactToFavorite) {
        removeFavoriteContact(contactToFavorite);
        db().insert("favorites", null, DatabaseHelper.favoriteValues(contactToFavorite));
    }

    @Override
    public void saveFavoriteGif(String imageId) {
        removeFavoriteGif(imageId);
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.favoriteGifColumn, imageId);
        db().insert("FavoriteGif", null, values);
    }

    @Override
    public long getCountFavorites() {
        return DatabaseUtils.queryNumEntries(db(), "favorites");
    }

    @Override
    public List<Favorite> getFavorites() {
        List<Favorite> favorites = new ArrayList<>();
        try (Cursor cursor = db().query("favorites", DatabaseHelper.favoriteColumns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                favorites.add(DatabaseHelper.readFavorite(cursor));
            }
        }
        return favorites;
    }

    @Override
    public int removeFavoriteContact(Favorite favoriteContact) {
        return db().delete("favorites", DatabaseHelper.addressColumn + "=? COLLATE NOCASE AND " + DatabaseHelper.displayNameColumn
                + "=? AND " + DatabaseHelper.ownerColumn2 + " IS ?", args(favoriteContact.getContactAddress(),
                favoriteContact.getContactMethodType().ordinal(), favoriteContact.getOwner()));
    }

    @Override
    public List<TrendingGifsResponse.GifImage> getFavoriteGifs() {
        List<TrendingGifsResponse.GifImage> gifs = new ArrayList<>();
        TrendingGifsResponse response = new TrendingGifsResponse();
        try (Cursor cursor = db().query("FavoriteGif", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                TrendingGifsResponse.GifImage gif = response.new GifImage();
                gif.id = cursor.getString(0);
                gifs.add(gif);
            }
        }
        return gifs;
    }

    @Override
    public void removeFavoriteGif(String imageId) {
        db().delete("FavoriteGif", DatabaseHelper.favoriteGifColumn + "=?", args(imageId));
    }

    @Override
    public boolean containsGif(String imageId) {
        return DatabaseUtils.queryNumEntries(db(), "FavoriteGif", DatabaseHelper.favoriteGifColumn + "=?", args(imageId)) > 0;
    }

    // ----- frequent contacts

    @Override
    public int userSentMessageCount(ContactMethod contact, int numOfDays) {
        long since = System.currentTimeMillis() - numOfDays * 24L * 60 * 60 * 1000;
        return (int) DatabaseUtils.queryNumEntries(db(), "Message", DatabaseHelper.recipientJidColumn + "=? COLLATE NOCASE AND "
                + DatabaseHelper.isLocalColumn + "=1 AND " + DatabaseHelper.timestampColumn + ">=?", args(IronSource.getJid(contact), since));
    }

    @Override
    public boolean saveDeletedFrequentContact(ContactMethod contactJid) {
        String address = IronSource.getJid(contactJid);
        removeMostContactedContactMethodFromDeleted(contactJid);
        return db().insert(DatabaseHelper.DeleteFrequentContactsTable, null,
                DatabaseHelper.frequentContactValues(address, userSentMessageCount(contactJid, 30))) != -1;
    }

    @Override
    public boolean removeMostContactedContactMethodFromDeleted(ContactMethod contact) {
        return db().delete(DatabaseHelper.DeleteFrequentContactsTable, DatabaseHelper.addressColumn + "=? COLLATE NOCASE",
                args(IronSource.getJid(contact))) > 0;
    }

    /**
     * The jids the given contact method wrote to in the last 30 days, most messages first. One that
     * the user removed from the list comes back once it has more messages than when it was removed.
     */
    @Override
    public List<String> getFrequentContactedJids(ContactMethod contact) {
        Map<String, Integer> deleted = new HashMap<>();
        try (Cursor cursor = db().query(DatabaseHelper.DeleteFrequentContactsTable, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                deleted.put(DatabaseHelper.readAddress(cursor).toLowerCase(), DatabaseHelper.readCount(cursor));
            }
        }
        List<String> jids = new ArrayList<>();
        long since = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        try (Cursor cursor = db().rawQuery("SELECT recipient_jid, COUNT(*) FROM Message WHERE author_jid=? COLLATE NOCASE"
                + " AND recipient_jid IS NOT NULL AND timestamp>=? GROUP BY recipient_jid ORDER BY COUNT(*) DESC",
                args(IronSource.getJid(contact), since))) {
            while (cursor.moveToNext()) {
                Integer countWhenDeleted = deleted.get(cursor.getString(0).toLowerCase());
                if (countWhenDeleted == null || cursor.getInt(1) > countWhenDeleted) {
                    jids.add(cursor.getString(0));
                }
            }
        }
        return jids;
    }

    // ----- drafts

    @Override
    public void saveDraftMessage(Conversation convo, String msg) {
        db().delete("Draft", DatabaseHelper.draftConversationId + "=?", args(convo.getId()));
        if (msg != null && !msg.isEmpty()) {
            db().insert("Draft", null, DatabaseHelper.draftValues(convo.getId(), msg));
        }
    }

    @Override
    public String getDraftMessage(Conversation convo) {
        try (Cursor cursor = db().query("Draft", null, DatabaseHelper.draftConversationId + "=?", args(convo.getId()),
                null, null, null)) {
            return cursor.moveToFirst() ? DatabaseHelper.readDraftContent(cursor) : null;
        }
    }

    // ----- contacts and matched jids

    @Override
    public String getContactLookUpKey(String contactId) {
        try (Cursor cursor = db().query("Contacts", DatabaseHelper.contactColumns, DatabaseHelper.contactMethodColumn + "=?",
                args(contactId), null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(1) : null;
        }
    }

    @Override
    public Set<String> getContactMethods() {
        Set<String> contactMethods = new HashSet<>();
        try (Cursor cursor = db().query("Contacts", DatabaseHelper.contactColumns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                contactMethods.add(DatabaseHelper.readContactMethod(cursor));
            }
        }
        return contactMethods;
    }

    @Override
    public List<String> getMatchedPersonasJids(String ownerJidAndRecipientMap) {
        List<String> jids = new ArrayList<>();
        try (Cursor cursor = db().query("Matched_Jids", DatabaseHelper.matchedJidsColumns, DatabaseHelper.lookUpKeyColumn + "=?",
                args(ownerJidAndRecipientMap), null, null, null)) {
            while (cursor.moveToNext()) {
                jids.add(cursor.getString(0));
            }
        }
        return jids;
    }

    @Override
    public HashMap<String, String> getAllMatchedPersonaJids() {
        HashMap<String, String> jids = new HashMap<>();
        try (Cursor cursor = db().query("Matched_Jids", DatabaseHelper.matchedJidsColumns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                jids.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return jids;
    }

    @Override
    public boolean saveMatchedPersonaJid(String fullJidOwner, String fullJidSender) {
        removeMatchedPersonaJid(fullJidSender, fullJidOwner);
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.jidColumn, fullJidSender);
        values.put(DatabaseHelper.lookUpKeyColumn, fullJidOwner);
        return db().insert("Matched_Jids", null, values) != -1;
    }

    @Override
    public boolean removeMatchedPersonaJid(String jidToDelete, String ownerJidToDelete) {
        return db().delete("Matched_Jids", DatabaseHelper.jidColumn + "=? AND " + DatabaseHelper.lookUpKeyColumn + "=?",
                args(jidToDelete, ownerJidToDelete)) > 0;
    }

    // ----- game sessions

    @Override
    public boolean saveGameSession(GameSession game) {
        db().delete("GameSession", "sessionId=?", args(game.getSessionId()));
        ContentValues values = new ContentValues();
        String[] columns = DatabaseHelper.gameSessionColumns;
        values.put(columns[0], game.getSessionId());
        values.put(columns[1], game.getUserId());
        values.put(columns[2], game.getConversationId());
        values.put(columns[3], game.getJid());
        values.put(columns[4], game.getGame() == null ? null : game.getGame().toString());
        values.put(columns[5], game.gameState == null ? null : game.gameState.toString());
        values.put(columns[6], game.updated);
        return db().insert("GameSession", null, values) != -1;
    }

    @Override
    public Map<String, GameSession> getAllGameSession() {
        Map<String, GameSession> sessions = new HashMap<>();
        try (Cursor cursor = db().query("GameSession", DatabaseHelper.gameSessionColumns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                sessions.put(cursor.getString(0), new GameSession(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), GameService$Game.fromString(cursor.getString(4)),
                        GameService$GameState.fromString(cursor.getString(5)), cursor.getLong(6)));
            }
        }
        return sessions;
    }

    @Override
    public String findGameMessageBySessionId(String sessionId) {
        try (Cursor cursor = db().query("GameSession", DatabaseHelper.gameSessionColumns, "sessionId=?", args(sessionId),
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(2) : null;
        }
    }

    // ----- the LifeLine form

    @Override
    public boolean hasDataFromLifeLineForm() {
        return DatabaseUtils.queryNumEntries(db(), "LifeLineForm") > 0;
    }

    @Override
    public boolean insertDataFromLifeLine(LifeLineDataEntry lifeLineDataEntry) {
        ContentValues values = new ContentValues();
        values.put("step", lifeLineDataEntry.getIndex());
        values.put("data", lifeLineDataEntry.getSerializedData());
        // Saves are numbered in the table itself, so the order holds across restarts.
        values.put("saved", DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(saved), 0) + 1 FROM LifeLineForm", null));
        return db().insertWithOnConflict("LifeLineForm", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private List<LifeLineDataEntry> lifeLineEntries(String selection, String[] selectionArgs, String orderBy) {
        List<LifeLineDataEntry> entries = new ArrayList<>();
        try (Cursor cursor = db().query("LifeLineForm", new String[]{"step", "data"}, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                entries.add(new LifeLineDataEntry(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return entries;
    }

    @Override
    public LifeLineDataEntry getLastLifeLineFormData() {
        List<LifeLineDataEntry> entries = lifeLineEntries(null, null, "saved DESC");
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public LifeLineDataEntry getLifeLineSerializedData(int position) {
        List<LifeLineDataEntry> entries = lifeLineEntries("step=?", args(position), null);
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public List<LifeLineDataEntry> getAllLifeLineData() {
        return lifeLineEntries(null, null, "step");
    }

    @Override
    public void clearLifeLineForm() {
        db().delete("LifeLineForm", null, null);
    }

    @Override
    public void insertLifeLineStatusData(GetLifeLineStatusResponse.Status status) {
        db().delete("LifeLineStatus", "submission_id=?", args(status.getSubmissionId()));
        ContentValues values = new ContentValues();
        values.put("submission_id", status.getSubmissionId());
        values.put("created", status.getCreatedDate());
        values.put("data", gson.toJson(status));
        db().insert("LifeLineStatus", null, values);
    }

    @Override
    public GetLifeLineStatusResponse.Status getLatestLifeLineStatus() {
        try (Cursor cursor = db().query("LifeLineStatus", new String[]{"data"}, null, null, null, null,
                "created DESC, rowid DESC", "1")) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), GetLifeLineStatusResponse.Status.class) : null;
        }
    }

    @Override
    public void destroy() {
        if (helper != null) {
            helper.close();
        }
    }
}
