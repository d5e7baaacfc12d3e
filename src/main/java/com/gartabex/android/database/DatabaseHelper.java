/*
 * Maps the app's conversations, messages, personas, favorites, drafts, call logs and related lists
 * to and from a local SQLite database. The helper builds every table on first open, and static
 * create*Table methods drop and rebuild single tables. Writers turn domain objects into
 * ContentValues or bind them to SQLiteStatement placeholders. Readers take a Cursor positioned on
 * a row and rebuild objects, resolving stored jid strings through a ContactsService. Message
 * payloads and voicemail data are stored as one-element JSON arrays in a text column, and an
 * integer content type or an empty voicemail string decides how a row is read back. The schema
 * strings repeat column names literally, so they must stay in step with the name constants.
 */
package com.gartabex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import lib.common.util.log.DebugLog;
import com.gartabex.contacts.ContactsService;
import app.core.conversation.json.StringListType;
import app.core.conversation.util.ConversationUtil;

import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.CallLog;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Conversation;
import com.gartabex.data.Favorite;
import com.gartabex.data.GameMessage;
import com.gartabex.data.Message;
import com.gartabex.data.MultiMediaMessage;
import com.gartabex.data.NpConvoMessage;
import com.gartabex.data.Persona;
import com.gartabex.data.VoiceMailCallLog;
import com.gartabex.data.impl.CallLogImpl;
import com.gartabex.data.impl.ConversationImpl;
import com.gartabex.data.impl.FavoriteImpl;
import com.gartabex.data.impl.GameMessageImpl;
import com.gartabex.data.impl.MessageContentImpl;
import com.gartabex.data.impl.MessageImpl;
import com.gartabex.data.impl.MultiMediaMessageImpl;
import com.gartabex.data.impl.NpConvoMessageImpl;
import com.gartabex.data.impl.PersonaImpl;
import com.gartabex.data.impl.VoiceMailCallLogImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = DatabaseHelper.class.getName();
    
    public static final String contactMethodColumn = "contact_method";
    public static final String contactLookupKeyColumn = "contact_lookupkey";
    /**
     * Names the two columns of the Contacts table, in the order its CREATE TABLE declares them.
     */
    public static final String[] contactColumns = {contactMethodColumn, contactLookupKeyColumn};

    public static final String idColumn = "_id";
    // Conversation table
    public static final String lastActivityTimestampColumn = "last_activity_timestamp";
    public static final String ownerColumn = "owner_jid";
    public static final String conversationIdColumn = "conversation_id";
    public static final String conversationRemoteIdColumn = "conversation_remote_id";
    public static final String conversationTopicColumn = "conversation_topic";
    public static final String contactMethodsColumn = "contact_methods";
    public static final String typeColumn = "type";
    public static final String nrOfUnreadMessagesColumn = "nr_of_unread_messages";
    public static final String backgroundImageColumn = "background_image";

    /**
     * Lists the Conversation table's columns except the autoincrement _id, which the database
     * assigns on insert.
     */
    public static final String[] conversationColumns = {
            ownerColumn,
            conversationIdColumn,
            conversationRemoteIdColumn,
            conversationTopicColumn,
            contactMethodsColumn,
            typeColumn,
            lastActivityTimestampColumn,
            nrOfUnreadMessagesColumn,
            backgroundImageColumn
    };

    // Group Conversation table
    public static final String groupConversationRemoteIdColumn = "group_conversation_remote_id";
    public static final String groupConversationIdColumn = "group_conversation_id";
    public static final String groupConversationAvatarUrlColumn = "group_conversation_avatar_url";
    public static final String groupBackgroundImageColumn = "group_background_image";

    public static final String[] groupConversationColumns = {
            groupConversationRemoteIdColumn,
            groupConversationIdColumn,
            groupConversationAvatarUrlColumn,
            groupBackgroundImageColumn
    };

    // Draft table
    public static final String draftConversationId = "draft_conversation_id";
    public static final String draftMessageContentColumn = "draft_message_content";
    
    // Message table
    public static final String messageIdColumn = "message_id";
    /**
     * Holds the same string as conversationIdColumn, so Message rows and Conversation rows name
     * their conversation id column identically.
     */
    public static final String messageConversationIdColumn = "conversation_id";
    public static final String authorJidColumn = "author_jid";
    public static final String recipientJidColumn = "recipient_jid";
    public static final String timestampColumn = "timestamp";
    public static final String contentTextColumn = "content_text";
    public static final String contentUrlColumn = "content_url";
    public static final String contentTypeColumn = "content_type";
    public static final String messageStatusColumn = "message_status";
    public static final String messageTypeColumn = "message_type";
    public static final String isLocalColumn = "is_local";

    /**
     * The order here matches the parameter indexes bindMessage uses: message_id is 1 and
     * message_type is 11, so a statement whose placeholders follow this array lines up with those
     * binds.
     */
    public static final String[] messageColumns = {
            messageIdColumn,
            messageConversationIdColumn,
            authorJidColumn,
            timestampColumn,
            contentTextColumn,
            contentUrlColumn,
            contentTypeColumn,
            messageStatusColumn,
            isLocalColumn,
            recipientJidColumn,
            messageTypeColumn,
    };

    // Matched Jids
    public static final String lookUpKeyColumn = "look_up_key";
    public static final String jidColumn = "jid";
    public static final String[] matchedJidsColumns = {jidColumn, lookUpKeyColumn};

    // Favorite
    public static final String addressColumn = "address";
    public static final String displayNameColumn = "display_name";
    /**
     * Holds "owner", which is separate from ownerColumn's "owner_jid"; the favorites table uses
     * this one.
     */
    public static final String ownerColumn2 = "owner";
    /**
     * display_name is declared INTEGER and holds the ordinal of the favorite's ContactMethodType,
     * as written by favoriteValues and read by readFavorite.
     */
    public static final String favoriteColumns[] = {lookUpKeyColumn, addressColumn, displayNameColumn,
            ownerColumn2 };

    //Events 
    public static final String eventIdColumn = "event_id";
    public static final String[] eventsColumns = {eventIdColumn, addressColumn };

    // call logs
    public static final String callLogIdColumn = "callid";
    public static final String callLogTypeColumn = "callType";
    public static final String callLogIsReadColumn = "callIsRead";
    public static final String callLogConversationIdColumn = "conversationId";
    public static final String callLogCostColumn = "callCost";
    public static final String callLogDurationColumn = "callDuration";
    public static final String callLogTimeStampColumn = "callTimeStamp";
    public static final String otherPartyAddressColumn = "otherPartyAddress";
    public static final String voiceMailColumn = "voicemail_content";

    /**
     * The order differs from CREATE TABLE calllogs, which puts voicemail_content before callCost.
     * readCallLog looks every column up by name through getColumnIndex, so it does not depend on
     * this order.
     */
    public static final String[] callLogColumns = {callLogIdColumn,
            callLogTypeColumn,
            callLogIsReadColumn,
            callLogConversationIdColumn,
            callLogCostColumn,
            voiceMailColumn,
            callLogDurationColumn,
            callLogTimeStampColumn,
            otherPartyAddressColumn
    };

    //Persona
    public static final String personaJidColumn = "persona_jid";
    public static final String personaIdColumn = "persona_id";
    public static final String personaFirstNameColumn = "persona_first_name";
    public static final String personaLastNameColumn = "persona_last_name";
    public static final String personaDisplayNameColumn = "persona_display_name";
    public static final String personaAvatarUrlColumn = "persona_avatar_url";
    public static final String personaSexColumn = "persona_sex";
    public static final String personaLastSeenColumn = "persona_last_seen";
    public static final String personaSelfUrlColumn = "persona_self_url";
    public static final String personaUsernameColumn = "persona_username";

    public static final String personaColumns[] = {
            personaJidColumn,
            personaIdColumn,
            personaFirstNameColumn,
            personaLastNameColumn,
            personaDisplayNameColumn,
            personaAvatarUrlColumn,
            personaSexColumn,
            personaLastSeenColumn,
            personaSelfUrlColumn,
            personaUsernameColumn
    };
                                             
    // Favorite GIF
    public static final String favoriteGifColumn = "favorite_gif";
    /**
     * Holds the same string as addressColumn; readAddress reads the DeleteFrequentContacts address
     * through it.
     */
    public static final String frequestContactsColumn = "address";
    public static final String countColumn = "count";
    public static final String DeleteFrequentContactsTable = "DeleteFrequentContacts";
    
    // Game Session
    public static final String[] gameSessionColumns = {"sessionId", "userId", "conversationId",
            "jid", "gameId", "gameState", "updated"};
    
    

    /**
     * content_type stores the ordinal of one of these constants: TEXT 0, MULTIMEDIA 1, GAME 2,
     * ContentType 3, NPCONVO 4. readMessage indexes values() with the stored int, so reordering or
     * inserting constants changes the meaning of rows already saved. A stored 3 reaches the
     * default branch and yields null.
     */
    public enum ContentType {
        TEXT,
        MULTIMEDIA,
        GAME,
        ContentType,
        NPCONVO
    }

    public DatabaseHelper(final Context context) {
        // Opens the database file named "gartabex" at schema version 23 with the default cursor
        // factory. SQLiteOpenHelper calls onCreate when no database exists yet, and calls
        // onUpgrade when the stored version is lower.
        super(context, "gartabex", null, 23);
        // The application context must be a GartaBexApplication, or this throws
        // ClassCastException. The returned contacts service is discarded.
        final GartaBexApplication application = (GartaBexApplication) context.getApplicationContext();
        application.getApi().getContactsService();
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // onCreate runs once, on a fresh database, and builds every table. Its DDL repeats the
        // statements in the create*Table methods, so a schema change has to be made in both
        // places.
        database
                .execSQL("CREATE TABLE Conversation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,owner_jid TEXT,conversation_id TEXT" +
                        ",conversation_remote_id TEXT,conversation_topic TEXT,contact_methods TEXT,type INTEGER,last_activity_timestamp TEXT,nr_of_unread_messages INTEGER,background_image TEXT)");
        IronSource.debug(TAG, "createGroupConversationTable");
        database.execSQL("CREATE TABLE GroupConversation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,group_conversation_remote_id TEXT" +
                ",group_conversation_id TEXT,group_conversation_avatar_url TEXT,group_background_image TEXT)");
        // Message has no primary key column. Rows are kept unique only by the message_index
        // created next.
        database.execSQL("CREATE TABLE Message(message_id TEXT," + "conversation_id TEXT," + "author_jid TEXT,"
                + "timestamp INTEGER," + "content_text TEXT," + "content_url TEXT," + "content_type INTEGER,"
                + "message_status INTEGER," + "is_local INTEGER"+", recipient_jid TEXT"+", message_type INT " + ")");
   
        // With this unique index, inserting a second row with an existing message_id violates the
        // constraint instead of adding a duplicate.
        database.execSQL("CREATE UNIQUE INDEX message_index ON Message (message_id);");
        
        database.execSQL("CREATE TABLE Matched_Jids(" + "look_up_key TEXT," + "jid TEXT" + ")");

        database.execSQL("CREATE TABLE favorites(" + "look_up_key TEXT," + "address TEXT," + "owner TEXT,"
                + "display_name INTEGER " + ")");
        
        // events gets its own autoincrement event_id, so callers only supply the address.
        database.execSQL("CREATE TABLE events(" + "event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "address TEXT" + ")");

        IronSource.debug(TAG,"createCallLogTable");
        // callType stores the enum name, which readCallLog passes to CallType.valueOf.
        // voicemail_content stays empty for plain call logs.
        database.execSQL("CREATE TABLE calllogs(" + "callid TEXT, "
		           + "callType TEXT, " + "callIsRead INTEGER, "
                + "conversationId TEXT, "+"voicemail_content TEXT, "+"callCost INTEGER, "+"callDuration INTEGER, "+"callTimeStamp INTEGER, "+"otherPartyAddress TEXT)");
        
        database.execSQL("CREATE TABLE Personas(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,persona_jid TEXT"
                + ",persona_id TEXT" + ",persona_first_name TEXT" + ",persona_last_name TEXT"
                + ",persona_display_name TEXT" + ",persona_avatar_url TEXT" + ",persona_sex TEXT"
                + ",persona_last_seen TEXT" + ",persona_self_url TEXT"
                + ",persona_username TEXT)");
        
        database.execSQL("CREATE TABLE Contacts(contact_method TEXT,contact_lookupkey TEXT)");
        database.execSQL("CREATE TABLE Draft(draft_conversation_id TEXT,draft_message_content TEXT)");

        database.execSQL("CREATE TABLE FavoriteGif(" + "favorite_gif TEXT" + ")");
        
        // The table's name is also held in DeleteFrequentContactsTable. Each row pairs an address
        // with a count, read back through readAddress and readCount.
        database.execSQL("CREATE TABLE DeleteFrequentContacts(address TEXT, count INTEGER )");
        
        database.execSQL("CREATE TABLE GameSession(sessionId TEXT, userId TEXT, conversationId TEXT, jid TEXT, gameId TEXT, gameState TEXT, updated INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        IronSource.debug(TAG, "Database onUpgrade oldVersion: " + oldVersion + ", newVersion: " + newVersion);

    }

    public static int booleanToInt(final boolean bool) {
        // Used for is_local and callIsRead, which are INTEGER columns storing 1 or 0.
        return bool ? 1 : 0;
    }

    public static boolean intToBoolean(final int integer) {
        // Any nonzero value counts as true, so a stored 2 reads back as true.
        return integer != 0;
    }

    /**
     * Builds a DeleteFrequentContacts row: the address plus its count.
     */
    public static ContentValues frequentContactValues(final String address, int count) {
        final ContentValues values = new ContentValues();
        values.put(addressColumn, address);
        values.put(countColumn, count);

        return values;

    }
    
    /**
     * Builds a Draft row that keys the unsent text by conversation id.
     */
    public static ContentValues draftValues(final String cId, final String draftMessageContent) {
        final ContentValues values = new ContentValues();
        values.put(draftConversationId, cId);
        values.put(draftMessageContentColumn, draftMessageContent);

        return values;
    }
    
    public static String readDraftContent(final Cursor cursor) {
        // Like every reader here, this expects the cursor to include the named column.
        // getColumnIndex returns -1 for a missing one, and the getString call then fails.
        return cursor.getString(cursor.getColumnIndex(draftMessageContentColumn));
    }
    
    private static class ContactMethodJsonHelper {
        /**
         * This one Gson instance serves both serializeContactMethods and the parsing in
         * readConversation.
         */
        public static final Gson gson = new Gson();

        /**
         * Each contact method is stored as the string IronSource.getJid returns for it, and
         * readConversation turns these back with getContactMethod.
         */
        public static String serializeContactMethods(final List<ContactMethod> contactMethods) {
            final List<String> cmStrings = new ArrayList<String>();
            for (final ContactMethod cm : contactMethods) {
                cmStrings.add(IronSource.getJid(cm));
            }

            // Produces a JSON array of strings; two contact methods become a two-element array
            // such as ["x","y"].
            return gson.toJson(cmStrings);
        }

    }

    /**
     * Writes a one-element JSON array holding a single object with the keys mediaUrl, mimeType,
     * assetType, smsAsset and key. readMessage reads element 0 back through Gson into
     * MultiMediaMessageImpl, so the round trip relies on that class's field names matching these
     * keys.
     */
    public static String multiMediaToJson(MultiMediaMessage multiMediaMessage) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject objContent = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null getter result leaves its
            // key out of the object rather than storing null.
            objContent.put("mediaUrl", multiMediaMessage.getMediaUrl());
            objContent.put("mimeType", multiMediaMessage.getMimeType());
            objContent.put("assetType", multiMediaMessage.getAssetType());
            objContent.put("smsAsset", multiMediaMessage.getSmsAsset());
            objContent.put("key",multiMediaMessage.getKey());
            jsonArray.put(objContent);
        } catch (Exception e) {
            // If a put throws, the object is never added to the array, and the method returns
            // "[]".
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    
    /**
     * Builds the same one-element-array shape as multiMediaToJson and is read back as
     * GameMessageImpl[] in readMessage. An exception, such as a null action in the toString call
     * below, is logged, and "[]" is returned.
     */
    public static String gameMessageToJson(GameMessage gameMessage) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject objContent = new JSONObject();
            objContent.put("action", gameMessage.getAction().toString());
            objContent.put("gameId", gameMessage.getGameId());
            objContent.put("sessionId", gameMessage.getSessionId());
            objContent.put("imageUrl", gameMessage.getImageUrl());
            objContent.put("mediaKey", gameMessage.getMediaKey());
            objContent.put("receiverUrl", gameMessage.getReceiverUrl());
            objContent.put("receiverKey", gameMessage.getReceiverKey());
            objContent.put("assetType", gameMessage.getAssetType());
            objContent.put("mimeType", gameMessage.getMimeType());
            objContent.put("receiverMimeType", gameMessage.getReceiverMimeType());
            objContent.put("receiverAssetType", gameMessage.getReceiverAssetType());
            jsonArray.put(objContent);
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
        return jsonArray.toString();
    }

    /**
     * Builds a one-element array for readMessage's NPCONVO branch, which parses it as
     * NpConvoMessageImpl[] and uses element 0.
     */
    public static String npConvoMessageToJson(NpConvoMessage npConvoMessage) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject objContent = new JSONObject();
            objContent.put("senderId", npConvoMessage.getSenderId());
            objContent.put("recipientId", npConvoMessage.getRecipientId());
            objContent.put("campaignId", npConvoMessage.getCampaignId());
            objContent.put("actionUri", npConvoMessage.getActionUri());
            objContent.put("imageUrl", npConvoMessage.getImageUrl());
            objContent.put("pushMessage", npConvoMessage.getPushMessage());
            objContent.put("inboxMessage", npConvoMessage.getInboxMessage());
            objContent.put("footerImageUrl", npConvoMessage.getFooterImageUrl());
            objContent.put("iconImageUrl", npConvoMessage.getIconImageUrl());
            jsonArray.put(objContent);
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
        return jsonArray.toString();
    }

    /**
     * _id is not included, so an insert gets a fresh autoincrement id. contact_methods is the JSON
     * list from serializeContactMethods.
     */
    public static ContentValues conversationValues(final Conversation conversation, final Persona currentlyLoggedInPersona) {
        final ContentValues values = new ContentValues();
        // owner_jid stores IronSource.getJid of the logged-in persona's jid contact method. The
        // conversation must be a ConversationImpl because of the cast below.
        values.put(ownerColumn, IronSource.getJid(currentlyLoggedInPersona.getJidContactMethod()));
        values.put(conversationIdColumn, conversation.getId());
        values.put(conversationRemoteIdColumn, ((ConversationImpl) conversation).getRemoteId());
        values.put(conversationTopicColumn, conversation.getTopic());
        values.put(contactMethodsColumn,
                ContactMethodJsonHelper.serializeContactMethods(conversation.getContactMethods()));
        values.put(typeColumn, conversation.getType());
        values.put(lastActivityTimestampColumn, conversation.getLastActivityTimestamp());
        values.put(nrOfUnreadMessagesColumn, conversation.getNrOfUnreadConversationMessages());
        values.put(backgroundImageColumn, conversation.getBackgroundImageUri());
        return values;
    }
    
    /**
     * Restores the remote id, topic, contact methods, type, unread count and background image.
     * conversation_id, owner_jid and last_activity_timestamp are not read here. The logged-in
     * persona is passed in rather than loaded from the owner_jid column.
     */
    public static Conversation readConversation(final Cursor cursor,
                                                final Persona currentlyLoggedInPersona, final ContactsService contactsService) {
        final ConversationImpl conversation = new ConversationImpl();

        conversation.setRemoteId(cursor.getString(cursor.getColumnIndex(conversationRemoteIdColumn)));
        conversation.setCurrentlyLoggedInPersona(currentlyLoggedInPersona);
        conversation.setTopic(cursor.getString(cursor.getColumnIndex(conversationTopicColumn)));

        // StringListType supplies the generic List<String> type that Gson needs, because a plain
        // class literal cannot carry the element type.
        final Type token = new StringListType().type;
        final String contactMethodsJson = cursor.getString(cursor.getColumnIndex(contactMethodsColumn));
        // contact_methods must hold a JSON array of strings as written by serializeContactMethods.
        // For a null column Gson returns null and the loop throws NullPointerException. Each
        // string is resolved back through the contacts service, so the round trip depends on
        // IronSource.getJid producing strings that getContactMethod accepts.
        for (final String jid : ContactMethodJsonHelper.gson.<List<String>> fromJson(contactMethodsJson, token)) {
            final ContactMethod contactMethod = contactsService.getContactMethod(jid);
            // Contact methods are added in the order the JSON array lists them.
            conversation.addContactMethodToConversation(contactMethod);
        }
        conversation.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
        conversation.setNrOfUnreadMessages(cursor.getInt(cursor.getColumnIndex(nrOfUnreadMessagesColumn)));
        conversation.setBackgroundImageUri(cursor.getString(cursor.getColumnIndex(backgroundImageColumn)));
        return conversation;
    }

    /**
     * Builds a MessageImpl from the shared columns first, then uses the content_type ordinal to
     * return it as is or to wrap its fields in a typed message. recipient_jid and message_type are
     * not read. A content_type outside 0 to 4 makes the values() lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Message readMessage(final Cursor cursor, final ContactsService contactsService) {
        final int contentType = cursor.getInt(cursor.getColumnIndex(contentTypeColumn));
        Message message = null;
        final MessageImpl impl = new MessageImpl();
        impl.setMessageId(cursor.getString(cursor.getColumnIndex(messageIdColumn)));
        impl.setConversationId(cursor.getString(cursor.getColumnIndex(messageConversationIdColumn)));

        impl.setTimestamp(cursor.getLong(cursor.getColumnIndex(timestampColumn)));
        impl.setMessageStatus(cursor.getInt(cursor.getColumnIndex(messageStatusColumn)));

        // is_local goes through intToBoolean, so only a stored 0 reads back as not local.
        impl.markAsLocal(intToBoolean(cursor.getInt(cursor.getColumnIndex(isLocalColumn))));

        final String authorJidGartaBex = cursor.getString(cursor.getColumnIndex(authorJidColumn));
        // The author is resolved from the stored jid string through the contacts service, the
        // reverse of the IronSource.getJid call in messageValues and bindMessage.
        final ContactMethod contactMethod = contactsService.getContactMethod(authorJidGartaBex);
        impl.setAuthor(contactMethod);
       
        // text content
        final MessageContentImpl content = new MessageContentImpl();
        final String messageText = cursor.getString(cursor.getColumnIndex(contentTextColumn));
        content.setMessage(messageText);
        impl.setContent(content);
        switch (ContentType.values()[contentType]) {
            case TEXT:
                message = impl;
                break;
            case MULTIMEDIA:
                final String multiMediaContentJson = cursor.getString(cursor.getColumnIndex(contentUrlColumn));
                // For MULTIMEDIA and GAME, a null content_url makes Gson return null, and an empty
                // array gives no element 0. Either case throws here or on the next line, because
                // these two branches have no try block.
                final MultiMediaMessage[] multiContent = new Gson().fromJson(multiMediaContentJson, MultiMediaMessageImpl[].class);

                final MultiMediaMessageImpl multiMediaMessage = new MultiMediaMessageImpl(impl.getId(), impl.getConversationId(), impl.getAuthor(), impl
                        .getContent().getText(), impl.isLocalMessage(), multiContent[0].getMediaUrl(), multiContent[0].getSmsAsset(),
                        multiContent[0].getMimeType(), multiContent[0].getAssetType() != null ? multiContent[0].getAssetType() : "",
                                multiContent[0].getKey());
                // The typed constructors do not take status or timestamp, so they are copied from
                // impl afterwards.
                multiMediaMessage.setMessageStatus(impl.getMessageStatus());
                multiMediaMessage.setTimestamp(impl.getTimestamp());
                message = multiMediaMessage;
                break;
            case GAME:
                final String gameMessageContentJson = cursor.getString(cursor.getColumnIndex(contentUrlColumn));
                final GameMessageImpl[] gameContent = new Gson().fromJson(gameMessageContentJson, GameMessageImpl[].class);
                final GameMessageImpl gameMessage = new GameMessageImpl(impl.getId(), impl.getConversationId(), impl.getAuthor(), 
                        impl.getContent().getText(), impl.isLocalMessage(), gameContent[0]);
                gameMessage.setMessageStatus(impl.getMessageStatus());
                gameMessage.setTimestamp(impl.getTimestamp());
                message = gameMessage;
                break;
            case NPCONVO:
                // Parse or construction errors in this branch are logged rather than thrown. A
                // null or empty array leaves message null, so callers can receive null for an
                // NPCONVO row.
                try {
                final String npConvoMessageContentJson = cursor.getString(cursor.getColumnIndex(contentUrlColumn));
                NpConvoMessageImpl[] npConvoContent = null;
                try {
                    npConvoContent = new Gson().fromJson(npConvoMessageContentJson, NpConvoMessageImpl[].class);
                } catch (Exception ex) {
                    IronSource.error(TAG, ex);
                }
                if (npConvoContent != null && npConvoContent.length > 0) {
                    final NpConvoMessage npConvoMessage = npConvoContent[0];
                    message = new NpConvoMessageImpl(impl.getId(), impl.getConversationId(), impl.getAuthor(),
                            impl.getContent().getText(), impl
                            .isLocalMessage(),
                            npConvoMessage.getSenderId(),
                            npConvoMessage.getRecipientId(),
                            npConvoMessage.getCampaignId(),
                            npConvoMessage.getActionUri(),
                            npConvoMessage.getImageUrl(),
                            impl.getTimestamp(),
                            npConvoMessage.getPushMessage(),
                            npConvoMessage.getInboxMessage(),
                            npConvoMessage.getFooterImageUrl(),
                            npConvoMessage.getIconImageUrl());
                }
                } catch(Exception e){
                    IronSource.error(TAG, e);
                }
                break;
            default:
                // Reached for the ContentType constant at ordinal 3; the method returns null for
                // such rows.
                message = null;
                break;
            }

        return message;
    }

    /**
     * Fills in the object that contactsService.getPersona returns for the stored jid rather than
     * creating a new one. The cast requires that object to be a PersonaImpl.
     */
    public static Persona readPersona(final Cursor cursor, final ContactsService contactsService) {
        final String personaJid = cursor.getString(cursor.getColumnIndex(personaJidColumn));
        final PersonaImpl persona = (PersonaImpl) contactsService.getPersona(personaJid);
        persona.setId(cursor.getString(cursor.getColumnIndex(personaIdColumn)));
        persona.setFirstName(cursor.getString(cursor.getColumnIndex(personaFirstNameColumn)));
        persona.setLastName(cursor.getString(cursor.getColumnIndex(personaLastNameColumn)));
        persona.setDisplayName(cursor.getString(cursor.getColumnIndex(personaDisplayNameColumn)));
        persona.setAvatarUrl(cursor.getString(cursor.getColumnIndex(personaAvatarUrlColumn)));
        persona.setSex(cursor.getString(cursor.getColumnIndex(personaSexColumn)));
        persona.setLastSeen(cursor.getString(cursor.getColumnIndex(personaLastSeenColumn)));
        persona.setSelfUrl(cursor.getString(cursor.getColumnIndex(personaSelfUrlColumn)));
        persona.setUserName(cursor.getString(cursor.getColumnIndex(personaUsernameColumn)));
        return persona;
    }

    /**
     * Drops and recreates Conversation, discarding all its rows. SQL errors are logged, not
     * rethrown, so callers get no signal that a rebuild failed.
     */
    public static void createConversationTable(SQLiteDatabase database) {
    	try {
    		database.execSQL("drop table if exists Conversation");
    		database.execSQL("CREATE TABLE Conversation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,owner_jid TEXT,conversation_id TEXT" +
                    ",conversation_remote_id TEXT,conversation_topic TEXT,contact_methods TEXT,type INTEGER,last_activity_timestamp TEXT,nr_of_unread_messages INTEGER,background_image TEXT)");
    	} catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }

    public static void createGroupConversationTable(SQLiteDatabase database) {
    	try {
    		database.execSQL("drop table if exists GroupConversation");
    		IronSource.debug(TAG, "createGroupConversationTable");
    		database.execSQL("CREATE TABLE GroupConversation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,group_conversation_remote_id TEXT" +
                    ",group_conversation_id TEXT,group_conversation_avatar_url TEXT,group_background_image TEXT)");
    	} catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    public static void createDraftTable(SQLiteDatabase database) {
        try {
            database.execSQL("drop table if exists Draft");
            database.execSQL("CREATE TABLE Draft(" + "draft_conversation_id TEXT," + "draft_message_content TEXT" + ")");
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }

    /**
     * Dropping the table also drops message_index, so the index is created again after the table.
     */
    public static void createMessageTable(SQLiteDatabase database) {
    	try {
    		database.execSQL("drop table if exists Message");
    		database.execSQL("CREATE TABLE Message(message_id TEXT," + "conversation_id TEXT," + "author_jid TEXT,"
                    + "timestamp INTEGER," + "content_text TEXT," + "content_url TEXT," + "content_type INTEGER,"
                    + "message_status INTEGER," + "is_local INTEGER"+", recipient_jid TEXT"+", message_type INT " + ")");
    		database.execSQL("CREATE UNIQUE INDEX message_index ON Message (message_id);");
    	} catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    /**
     * Same drop-then-create pattern as the other create*Table methods; every existing call log is
     * lost.
     */
    public static void createCallLogTable(SQLiteDatabase database) {
    	try {
    		IronSource.debug(TAG,"resetCallLogTable called.");
    		database.execSQL("drop table if exists calllogs");
    		IronSource.debug(TAG,"createCallLogTable");
    		database.execSQL("CREATE TABLE calllogs(" + "callid TEXT, "
    		           + "callType TEXT, " + "callIsRead INTEGER, "
                    + "conversationId TEXT, "+"voicemail_content TEXT, "+"callCost INTEGER, "+"callDuration INTEGER, "+"callTimeStamp INTEGER, "+"otherPartyAddress TEXT)");
    	} catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }

    public static void createContactsTable(SQLiteDatabase database) {
    	try {
    		database.execSQL("drop table if exists Contacts");
    		database.execSQL("CREATE TABLE Contacts(contact_method TEXT,contact_lookupkey TEXT)");
    	} catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    /**
     * Clears the address/count rows by recreating the table.
     */
    public static void createFrequentContactsTable(SQLiteDatabase database) {
        try {
            database.execSQL("drop table if exists DeleteFrequentContacts");
            database.execSQL("CREATE TABLE DeleteFrequentContacts(address TEXT, count INTEGER )");
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    /**
     * These small builders each hold a single column, for updates that change one Conversation
     * field and leave the rest of the row as it is.
     */
    public static ContentValues topicValues(String topic) {
        final ContentValues values = new ContentValues();
        values.put(conversationTopicColumn, topic);

        return values;
    }

    public static ContentValues lastActivityValues(final Conversation conversation) {
        final ContentValues values = new ContentValues();
        values.put(lastActivityTimestampColumn, conversation.getLastActivityTimestamp());

        return values;
    }

    public static ContentValues unreadCountValues(int unreadCounter) {
        final ContentValues values = new ContentValues();
        values.put(nrOfUnreadMessagesColumn, unreadCounter);

        return values;
    }
    
    public static ContentValues backgroundImageValues(String uri) {
        final ContentValues values = new ContentValues();
        values.put(backgroundImageColumn, uri);

        return values;
    }
    
    /**
     * The remote id comes from a cast, so the conversation must be a ConversationImpl. The avatar
     * URL is passed in separately and read back through readGroupAvatarUrl.
     */
    public static ContentValues groupConversationValues(Conversation conversation, String profileAvatarUrl) {
        final ContentValues values = new ContentValues();
        values.put(groupConversationRemoteIdColumn, ((ConversationImpl) conversation).getRemoteId());
        values.put(groupConversationIdColumn, conversation.getId());
        values.put(groupConversationAvatarUrlColumn, profileAvatarUrl);
        values.put(groupBackgroundImageColumn, conversation.getBackgroundImageUri());
        return values;
    }
    
    public static String readGroupAvatarUrl(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(groupConversationAvatarUrlColumn));
    }
    
    /**
     * Sets the same columns that bindMessage binds, for use through ContentValues instead of a
     * prepared statement. recipient_jid and message_type are only added when the other party is
     * found.
     */
    public static ContentValues messageValues(final Message message, Conversation conversation) {
        final ContentValues values = new ContentValues();
        values.put(messageIdColumn, message.getId());
        values.put(messageConversationIdColumn, message.getConversationId());
        values.put(authorJidColumn, IronSource.getJid(message.getAuthor()));
        values.put(timestampColumn, message.getTimestamp());
        values.put(contentTextColumn, message.getContent() == null ? null : message.getContent()
                .getText());
        // The instanceof checks run in a fixed order: multimedia, then game, then NpConvo, then
        // plain text. An object matching more than one interface takes the first branch.
        if (message instanceof MultiMediaMessage) {
            values.put(contentUrlColumn, multiMediaToJson((MultiMediaMessage) message));
            values.put(contentTypeColumn, ContentType.MULTIMEDIA.ordinal());
        } else if (message instanceof GameMessage) {
            values.put(contentUrlColumn,
                    gameMessageToJson((GameMessage) message));
            values.put(contentTypeColumn, ContentType.GAME.ordinal());
            // This put runs after content_text was filled above and replaces it, so game messages
            // always store an empty text.
            values.put(contentTextColumn, "");
        } else if (message instanceof NpConvoMessage) {
            values.put(contentUrlColumn, npConvoMessageToJson((NpConvoMessage) message));
            values.put(contentTypeColumn, ContentType.NPCONVO.ordinal());
        } else {
            // Plain text messages store "" as content_url together with content type TEXT (0).
            values.put(contentUrlColumn, "");
            values.put(contentTypeColumn, ContentType.TEXT.ordinal());
        }
        values.put(messageStatusColumn, message.getMessageStatus());
        // The cast means every message passed in must be a MessageImpl; it throws
        // ClassCastException otherwise.
        values.put(isLocalColumn, DatabaseHelper.booleanToInt(((MessageImpl) message)
                .isLocalMessage()));

        IronSource.debug(TAG, "conversation "+conversation);
        
        final ContactMethod otherParty = ConversationUtil.getOtherParty(conversation, message.getAuthor().getPersona());
        // Without another party, the recipient_jid and message_type keys are absent. An insert
        // then leaves those columns NULL, and an update keeps their old values.
        if(otherParty != null){
        	String recipientJid = IronSource.getJid(otherParty);
        	values.put(recipientJidColumn, recipientJid);
            
        	int recipientJidType = IronSource.getJidType(recipientJid);
        	int authorJidType = IronSource.getJidType(IronSource.getJid(message.getAuthor()));
        	// Uses the same sum of the author's and recipient's jid types as bindMessage.
        	values.put(messageTypeColumn, authorJidType + recipientJidType);        
        
        } else {
        	IronSource.debug(TAG, "otherparty null");
        }
        
        return values;
    }
 
    /**
     * Binds a message to placeholders 1 to 11 in messageColumns order and returns the same
     * statement. Unlike messageValues, a null text becomes "" here, and game messages keep their
     * text.
     */
    public static SQLiteStatement bindMessage(SQLiteStatement statement, final Message message, Conversation conversation) {
        statement.bindString(1, message.getId());
        statement.bindString(2, message.getConversationId());
        statement.bindString(3, IronSource.getJid(message.getAuthor()));
        statement.bindLong(4, message.getTimestamp());
        statement.bindString(5, message.getContent() != null && message.getContent().getText()!=null ? message.getContent().getText() : "");    
      
        if (message instanceof MultiMediaMessage) {
            statement.bindString(6, multiMediaToJson((MultiMediaMessage) message));
            statement.bindLong(7, ContentType.MULTIMEDIA.ordinal());
        } else if (message instanceof GameMessage) {
            statement.bindString(6, gameMessageToJson((GameMessage) message));
            statement.bindLong(7, ContentType.GAME.ordinal());
        } else if (message instanceof NpConvoMessage) {
            statement.bindString(6, npConvoMessageToJson((NpConvoMessage) message));
            statement.bindLong(7, ContentType.NPCONVO.ordinal());
        } else {
            statement.bindString(6, "");
            statement.bindLong(7, ContentType.TEXT.ordinal());
        }
        statement.bindLong(8, message.getMessageStatus());
        // The same MessageImpl cast as in messageValues applies here.
        statement.bindLong(9, DatabaseHelper.booleanToInt(((MessageImpl) message)
                .isLocalMessage()));
        
        final ContactMethod otherParty = ConversationUtil.getOtherParty(conversation, message.getAuthor().getPersona());
        DebugLog.log("conversation ", conversation, TAG);
        // When the other party is null, placeholders 10 and 11 get no bind call in this method.
        if(otherParty != null){
        	String recipientJid = IronSource.getJid(otherParty);
        	statement.bindString(10, recipientJid );
            
        	int recipientJidType = IronSource.getJidType(recipientJid);
        	int authorJidType = IronSource.getJidType(IronSource.getJid(message.getAuthor()));
        	// message_type holds the sum of the two IronSource.getJidType results, so the pair cannot be
        	// recovered from it: 1+2 and 0+3 both store 3.
        	statement.bindLong(11, authorJidType + recipientJidType);        
        
        } else {
        	IronSource.debug(TAG, "otherparty null");
        }
        
        return statement;
    }
    
    /**
     * The statement's first placeholder takes the unread count and its second the conversation id,
     * in that order.
     */
    public static void bindConversation(SQLiteStatement statement, Conversation conversation) {
        statement.bindLong(1, conversation.getNrOfUnreadConversationMessages());
        statement.bindString(2, conversation.getId());
    }
    
    public static String readContactMethod(final Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(contactMethodColumn));
    }

    public static int readCount(final Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(countColumn));
    }
    
    public static String readAddress(final Cursor cursor) {
        // Reads the address column of a DeleteFrequentContacts row.
        return cursor.getString(cursor.getColumnIndex(frequestContactsColumn));

    }
    
    /**
     * Drops and recreates GameSession, so all saved game sessions are discarded.
     */
    public static void createGameSessionTable(SQLiteDatabase database) {
        try {
            database.execSQL("drop table if exists GameSession");
            database.execSQL("CREATE TABLE GameSession(sessionId TEXT, userId TEXT, conversationId TEXT, jid TEXT, gameId TEXT, gameState TEXT, updated INTEGER)");
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    /**
     * Recreating events also starts event_id numbering again, because the table itself is new.
     */
    public static void createEventsTable(SQLiteDatabase database) {
        try {
            database.execSQL("drop table if exists events");
            database.execSQL("CREATE TABLE events(" + "event_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "address TEXT" + ")");
        } catch (Exception e) {
            IronSource.error(TAG, e);
        }
    }
    
    public static ContentValues favoriteValues(final Favorite favorite) {
        final ContentValues values = new ContentValues();
        values.put(lookUpKeyColumn, favorite.getLookUpKey());
        values.put(addressColumn, favorite.getContactAddress());
        // Stores an ordinal, so reordering ContactMethodType constants changes what existing
        // favorites read back as.
        values.put(displayNameColumn, favorite.getContactMethodType().ordinal());
        values.put(ownerColumn2, favorite.getOwner());

        return values;
    }
    
    public static Favorite readFavorite(final Cursor cursor) {
        final int displayName = cursor.getInt(cursor.getColumnIndex(displayNameColumn));
        // The stored int indexes ContactMethodType.values() directly; a value outside that range
        // throws.
        return new FavoriteImpl(cursor.getString(cursor.getColumnIndex(lookUpKeyColumn)),
                cursor.getString(cursor.getColumnIndex(addressColumn)), ContactMethod.ContactMethodType.values()[displayName],
                cursor.getString(cursor.getColumnIndex(ownerColumn2)));
    }
    
    /**
     * Call type is stored by name(), so renaming a CallType constant makes readCallLog's valueOf
     * throw IllegalArgumentException for older rows.
     */
    public static ContentValues callLogValues(final CallLog callLog) {
        final ContentValues values = new ContentValues();

        values.put(callLogIdColumn, callLog.getCallId());

        values.put(callLogTypeColumn, callLog.getCallType().name());

        values.put(callLogIsReadColumn, DatabaseHelper.booleanToInt(callLog.isRead()));

        values.put(callLogConversationIdColumn, callLog.getConversationId());

        // Plain call logs keep "" in voicemail_content, and readCallLog uses that emptiness to
        // choose CallLogImpl over VoiceMailCallLogImpl.
        String voiceMail = "";
        if (callLog instanceof VoiceMailCallLog) {
        	VoiceMailCallLog voiceMailCallLog = (VoiceMailCallLog)callLog;
        	JSONArray jsonArray = new JSONArray();
            try {
                JSONObject objContent = new JSONObject();
                objContent.put("voicemailUrl", voiceMailCallLog.getVoicemailUrl());
                objContent.put("mimeType", voiceMailCallLog.getMimeType());
                objContent.put("assetType", voiceMailCallLog.getAssetType());
                objContent.put("smsAsset", voiceMailCallLog.getSmsAsset());
                objContent.put("key",voiceMailCallLog.getKey());
                jsonArray.put(objContent);
            } catch (Exception e) {
            	IronSource.error(TAG, e);
            }
            try {
            	// toString(3) indents the JSON by three spaces, only for the log line. The stored
            	// value comes from the compact toString below.
            	IronSource.debug(TAG,"getVoicemailSerialize json " + jsonArray.toString(3));
            } catch (JSONException e) {
				e.printStackTrace();
            }
            voiceMail = jsonArray.toString();
        }
        values.put(voiceMailColumn, voiceMail);
        values.put(callLogCostColumn, callLog.getCost());
        values.put(callLogDurationColumn, callLog.getDuration());
        values.put(callLogTimeStampColumn, callLog.getCallTimeStamp());
        values.put(otherPartyAddressColumn, callLog.getOtherPartyAddress());

        return values;
    }
    
    /**
     * An empty or null voicemail_content selects a plain CallLogImpl. Any other value selects
     * VoiceMailCallLogImpl and is parsed as the JSON callLogValues wrote. Both branches fill the
     * same shared fields and resolve the other party's address through the contacts service.
     */
    public static CallLog readCallLog(final Cursor cursor, final ContactsService contactsService) {
        final String voiceMail = cursor
                .getString(cursor.getColumnIndex(voiceMailColumn));

        if (TextUtils.isEmpty(voiceMail)) {
            final CallLogImpl callLog = new CallLogImpl();
            callLog.setCallId(cursor.getString(cursor.getColumnIndex(callLogIdColumn)));
            callLog.setCallType(CallLog.CallType.valueOf(cursor
                    .getString(cursor.getColumnIndex(callLogTypeColumn))));
            callLog.setAsRead(intToBoolean(cursor.getInt(cursor.getColumnIndex(callLogIsReadColumn))));
            callLog.setConversationId(cursor.getString(cursor.getColumnIndex(callLogConversationIdColumn)));
            callLog.setCost(cursor.getInt(cursor.getColumnIndex(callLogCostColumn)));
            callLog.setDuration(cursor.getInt(cursor.getColumnIndex(callLogDurationColumn)));
            callLog.setCallTimeStamp(cursor.getLong(cursor.getColumnIndex(callLogTimeStampColumn)));
            callLog.setOtherPartyAddress(cursor.getString(cursor.getColumnIndex(otherPartyAddressColumn)));
            final String otherPartyAddress = cursor.getString(cursor.getColumnIndex(otherPartyAddressColumn));
            final ContactMethod contactMethod = contactsService.getContactMethod(otherPartyAddress);
            callLog.setOtherPartyContactMethod(contactMethod);
            return callLog;
        } else {
        	final VoiceMailCallLogImpl callLog = new VoiceMailCallLogImpl();
            callLog.setCallId(cursor.getString(cursor.getColumnIndex(callLogIdColumn)));
            callLog.setCallType(CallLog.CallType.valueOf(cursor
                    .getString(cursor.getColumnIndex(callLogTypeColumn))));
            callLog.setAsRead(intToBoolean(cursor.getInt(cursor.getColumnIndex(callLogIsReadColumn))));
            callLog.setConversationId(cursor.getString(cursor.getColumnIndex(callLogConversationIdColumn)));
            callLog.setCost(cursor.getInt(cursor.getColumnIndex(callLogCostColumn)));
            callLog.setDuration(cursor.getInt(cursor.getColumnIndex(callLogDurationColumn)));
            callLog.setCallTimeStamp(cursor.getLong(cursor.getColumnIndex(callLogTimeStampColumn)));
            callLog.setOtherPartyAddress(cursor.getString(cursor.getColumnIndex(otherPartyAddressColumn)));
            final String otherPartyAddress = cursor.getString(cursor.getColumnIndex(otherPartyAddressColumn));
            final ContactMethod contactMethod = contactsService.getContactMethod(otherPartyAddress);
            callLog.setOtherPartyContactMethod(contactMethod);
            try {
                // A voicemail_content of "[]", which callLogValues stores when building the object
                // throws, makes getJSONObject(0) throw JSONException, and the method returns null.
                JSONArray root = new JSONArray(voiceMail);
                JSONObject rootObject = root.getJSONObject(0);
                if (rootObject != null) {
                    // getString throws when a key is absent. A value that was null at write time
                    // had its key removed by JSONObject.put, so such a row reads back as null.
                    // smsAsset is written by callLogValues but not read here.
                    callLog.setVoicemailUrl((rootObject.getString("voicemailUrl")));
                    callLog.setMimeType(rootObject.getString("mimeType"));
                    callLog.setAssetType(rootObject.getString("assetType"));
                    callLog.setKey(rootObject.getString("key"));
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return callLog;
        }
    }
}
