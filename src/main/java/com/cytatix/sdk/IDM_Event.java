package com.cytatix.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model object representing the Event table data type
 */
final class IDM_Event extends IDM_Base {

	// log tag
	public static final String tag = IDM_Event.class.getSimpleName();
	// uri
	private static final Uri contentUri = IPV_CytaTixContract.Event.CONTENT_URI;
	// Standard projection map used for querying
	public static final Map<String, String> columnAliases = buildColumnAliases();
	// create a projection array used for querying
	public static final String[] projection = { "_id", "col_NAME", "col_AT",
			"col_DATA" };
	/**
	 * save tracking event to a task queue for sync I/O
	 */
	static final ExecutorService executor = Executors
			.newSingleThreadExecutor();

	// objects and primitives available to implementer
	public Integer id;
	public String name;
	/**
	 * Stored as GMT text with millisecond precision.
	 */
	public Date timestamp;
	/**
	 * JSON text holding the device, SDK and event properties.
	 */
	public String data;

	// various client facing enums
	public enum UserType {
		/**
		 * For these constants the wire value equals the constant name.
		 */
		sender("sender"), receiver("receiver"), unknown("unknown");

		private final String value;

		private UserType(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	public enum Tapped {
		/**
		 * The wire values differ from the constant names, for example body_image sends
		 * "bodyImage". Use toString, not name(), when building properties.
		 */
		button("button"), body_image("bodyImage"), secondary_body_image("secondaryBodyImage"), banner("banner");

		private final String value;

		private Tapped(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			// The match is against the wire value and is case-sensitive, so "body_image" does not
			// match. Null gives false.
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	public enum ExitFrom {
		library("library"), campaign("campaign"), unknown("unknown");

		private final String value;

		private ExitFrom(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	public enum ImpressionType {
		clickable_cytatix("clickable_cytatix"), campaign("campaign");

		private final String value;

		private ImpressionType(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	public enum LibraryTab {
		cytatix("cytatix"), sticker("sticker");

		private final String value;

		private LibraryTab(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	public enum CytatixSelectedFrom {
		library("library"), browse("browse"), search("search");

		private final String value;

		private CytatixSelectedFrom(String value) {
			this.value = value;
		}

		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : value.equals(otherName);
		}

		public String toString() {
			return this.value;
		}
	}

	// build query lookup map (used at runtime for forwarding normalized keys to
	// non-normalized db column string values)
	private static Map<String, String> buildColumnAliases() {

		Map<String, String> projMap = new HashMap<String, String>();

		// Raw column names map to themselves, so callers can use either form.
		projMap.put("_id", "_id");
		projMap.put("col_NAME", "col_NAME");
		projMap.put("col_AT", "col_AT");
		projMap.put("col_DATA", "col_DATA");

		// normalized
		projMap.put("name", "col_NAME");
		projMap.put("at", "col_AT");
		projMap.put("data", "col_DATA");

		// The map is shared and static, so it is made read-only.
		return Collections.unmodifiableMap(projMap);
	}

	// initiate object with required values
	public IDM_Event(String folderId, String name, Date timestamp,
			Hashtable<String, String> extraParams) {

		// create JSON object with base values
		JSONObject json = new JSONObject();
		try {
			// fid carries the event id built by buildId.
			json.put("fid", folderId);
			json.put("application_name", CytaTixSDKCore.getAppName());
			json.put("device_model", CytaTixSDKCore.model);
			json.put("device_id", CytaTixSDKCore.registrationToken);
			json.put("application_version", 443);
			json.put("cytatix_sdk_version", "CytatixSDK-1.0.25-443");
			json.put("cytatix_sdk_platform_name", "Android");
			json.put("os_release", CytaTixSDKCore.release);
			if (extraParams != null) {
				for (Enumeration<String> e = extraParams.keys(); e
						.hasMoreElements();) {
					String key = e.nextElement();
					// Extra parameters are written after the base keys, so an extra key with the
					// same name replaces the base value.
					json.put(key, extraParams.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// set in object context
		this.name = name;
		this.timestamp = timestamp;
		// col_DATA holds this JSON text, and fromCursor parses it back into an object. Anything
		// stored there must therefore stay a valid JSON object.
		this.data = json.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Every field is public and mutable. Changing one after the object is placed in a
		// hash-based collection changes its hash.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((timestamp == null) ? 0 : timestamp.hashCode());
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	/*****************************************************************************************************************
	 * Parse Methods
	 *****************************************************************************************************************/

	/**
	 * Returns the object values in a {@link android.content.ContentValues}
	 * instance.
	 * 
	 * @return <code>ContentValues</code>
	 */
	public ContentValues toContentValues() {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe, and
		// this runs on both caller and executor threads.
		SimpleDateFormat sdf = new SimpleDateFormat();
		// GMT keeps the stored text independent of the device time zone. The pattern gives
		// millisecond precision and ends with the zone name.
		sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
		sdf.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		ContentValues values = new ContentValues();
		// Null fields are left out of the values rather than written as null. Their columns get
		// whatever the table assigns.
		if (name != null) {
			values.put("col_NAME", name);
		}
		if (timestamp != null) {
			// The same GMT pattern as buildId, so col_AT text sorts in time order.
			values.put("col_AT", sdf.format(timestamp));
		}
		if (data != null) {
			values.put("col_DATA", data);
		}
		return values;
	}

	/*****************************************************************************************************************
	 * Database Helper Methods
	 *****************************************************************************************************************/

	/**
	 * Deletes the records up to the given id, the ones sent; events queued since stay
	 * 
	 * @param context
	 *            Context instance
	 */
	public static void clearAll(Context context, long lastId) {
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		// The delete commits inside its own transaction before the database is closed and
		// observers are told.
		IDM_Event.deleteAll(context, db, lastId);

		db.close();
		// Observers are notified even when the table was already empty.
		context.getContentResolver().notifyChange(contentUri, null);
	}

	public static void deleteAll(Context context, SQLiteDatabase db, long lastId) {
		// The rows up to lastId are removed as one transaction, so observers never see a partial
		// delete.
		db.beginTransaction();
		try {
			db.delete("Event_table", "_id <= ?", new String[]{String.valueOf(lastId)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts a record inside its own transaction
	 * 
	 * @param context
	 *            Context instance
	 * @param db
	 *            SQLiteDatabase instance
	 * @return boolean indicator of success
	 */
	public boolean insert(Context context, SQLiteDatabase db) {

		boolean result = false;
		db.beginTransaction();
		try {
			db.insert("Event_table", null, this.toContentValues());
			db.setTransactionSuccessful();
			result = true;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	// save record to database
	public void save(Context context) {
		// Each save opens its own helper and connection. On the executor these run one at a time.
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Observers are notified only after the insert transaction has ended. The database is
		// closed afterward in either case.
		if (this.insert(context, db)) {
			context.getContentResolver().notifyChange(contentUri, null);
		}
		db.close();
	}

	/*****************************************************************************************************************
	 * Cursor Methods
	 *****************************************************************************************************************/

	/**
	 * Queries the database for records and creates a JSONArray of JSONObjects
	 * of Events
	 * 
	 * @param cr
	 *            ContentResolver instance
	 * @return JSONArray of JSONObjects of Events
	 */
	public static JSONArray queryAll(ContentResolver cr) {
		return queryAll(cr, Long.MAX_VALUE);
	}

	/** The events queued up to the given id, as {@link #queryAll(ContentResolver)} gives them. */
	public static JSONArray queryAll(ContentResolver cr, long lastId) {

		JSONArray result = new JSONArray();

		try {
			// No sort order: every row up to lastId is returned in the provider's default order.
			Cursor cursor = cr.query(contentUri, projection, "_id <= ?", new String[]{String.valueOf(lastId)}, null);
			try {
				int count = 0;
				while (cursor.moveToNext()) {
					count += 1;
					try {
						JSONObject json = fromCursor(cursor);
						result.put(json);
					} catch (JSONException e) {

					}
				}

			} finally {
				cursor.close();
			}
		} catch (Exception ex) {
			Log.e(tag, ex.getMessage(), ex);
		}
		return result;
	}

	/** The id of the newest queued event, 0 when none is queued. */
	public static long lastId(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		try {
			return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) FROM Event_table", null);
		} finally {
			db.close();
		}
	}

	/**
	 * Creates a JSONObject from the current row of the cursor
	 * 
	 * @param cursor
	 *            Cursor positioned on an Event row
	 * @return JSONObject of the Event
	 */
	private static JSONObject fromCursor(Cursor cursor) throws JSONException {

		JSONObject json = new JSONObject();
		json.put("name", getCursorStringValue(cursor, "col_NAME"));
		json.put("at", getCursorStringValue(cursor, "col_AT"));
		// A row whose data text does not parse as a JSON object throws here, and queryAll then
		// drops just that row.
		json.put("data",
				new JSONObject(getCursorStringValue(cursor, "col_DATA")));
		return json;
	}

	/*****************************************************************************************************************
	 * CytaTix Custom Methods
	 *****************************************************************************************************************/

	public static String newId() {
		// The id is derived from the current time, so it is only as unique as the millisecond plus
		// the token.
		Date date = new Date();
		return buildId(date);
	}

	protected static String buildId(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
		sdf.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		// The input is the GMT timestamp to the millisecond, then "_" and the registration token.
		// The token is read at this moment, so a token set later does not change ids already
		// built.
		return CollectionUtil.hash(sdf.format(date) + "_"
				+ CytaTixSDKCore.registrationToken);
	}

	// submit a task to the executor using an anonymous class instance with a
	// closure for capturing data within parent method
	private static final void submit(final String eventName,
			final Date currenTime, final Hashtable<String, String> properties) {
		// The id is built on the caller's thread from the call time, so it reflects when the event
		// happened, not when the queued task runs. Two events in the same millisecond with the
		// same registration token get the same id.
		final String eventId = buildId(currenTime);
		// The executor has a single thread, so events are written one at a time in submission
		// order. Tracking calls return before the row exists.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// The device fields read by the constructor are also read at run time, not at
				// submit time.
				IDM_Event event = new IDM_Event(eventId, eventName, currenTime,
						properties);
				// The context is fetched when the task runs, not when it is submitted.
				event.save(CytaTixSDKCore.getContext());
			}
		});
	}

	// forward call to submit
	static final void trackTextViewImpression(String campaignId,
			UserType user_type, String sender_fid) {
		// ensure params non null
		if (campaignId == null) {
			// A Hashtable rejects null values, so missing ids are replaced with an empty string
			// before being put.
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		// user_type must be non-null, because toString is called on it.
		properties.put("user_type", user_type.toString());
		// sender_fid is left out entirely when absent, rather than sent as an empty string.
		if (sender_fid != null) {
			properties.put("sender_fid", sender_fid);
		}

		// submit json
		String eventName = "CytatixTextViewImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackEditTextViewImpression(String campaignId,
			UserType user_type) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", user_type.toString());

		// submit json
		String eventName = "CytatixEditTextViewImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackLibraryImpression(String cytatix_id, UserType user_type) {
		// ensure params non null
		if (cytatix_id == null) {
			cytatix_id = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("cytatix_id", cytatix_id);
		properties.put("user_type", user_type.toString());

		// submit json
		String eventName = "CytatixLibraryImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackBannerImpression(String cytatix_id, String campaignId,
			UserType user_type) {
		// ensure params non null
		if (cytatix_id == null) {
			cytatix_id = "";
		}
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("cytatix_id", cytatix_id);
		properties.put("campaign_id", campaignId);
		properties.put("user_type", user_type.toString());

		// submit json
		String eventName = "CytatixBannerImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackSearchImpression(String cytatix_id, UserType user_type) {
		// ensure params non null
		if (cytatix_id == null) {
			cytatix_id = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("cytatix_id", cytatix_id);
		properties.put("user_type", user_type.toString());

		// submit json
		String eventName = "CytatixSearchImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackCampaignImpression(String campaignId,
			UserType user_type, String sender_fid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", user_type.toString());
		if (sender_fid != null) {
			properties.put("sender_fid", sender_fid);
		}

		// submit json
		String eventName = "CytatixCampaignImpression";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackCallToAction(String campaignId, UserType user_type,
			Tapped tapped, String sender_fid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", user_type.toString());
		// tapped must be non-null, and its wire value is sent, for example "secondaryBodyImage".
		properties.put("tapped", tapped.toString());
		if (sender_fid != null) {
			properties.put("sender_fid", sender_fid);
		}

		// submit json
		String eventName = "CytatixCallToAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackSecondaryCallToAction(String campaignId,
			UserType user_type, Tapped tapped) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", user_type.toString());
		properties.put("tapped", tapped.toString());

		// submit json
		String eventName = "CytatixSecondaryCallToAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackLibraryOpened(String message_text, LibraryTab tab) {
		// ensure params non null
		if (message_text == null) {
			message_text = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("message_text", message_text);
		// tab must be non-null.
		properties.put("tab", tab.toString());

		// submit json
		String eventName = "CytatixLibraryOpened";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackLibraryTabSelected(LibraryTab tab) {
		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		// tab must be non-null.
		properties.put("tab", tab.toString());

		// submit json
		String eventName = "CytatixLibraryTabSelected";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackLibrarySearchOpened() {
		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();

		// submit json
		String eventName = "CytatixLibrarySearchOpened";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackLibraryInfoOpened() {
		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();

		// submit json
		String eventName = "CytatixLibraryInfoOpened";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackSearchPerformed(String search) {
		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("search", search);

		// submit json
		String eventName = "CytatixSearchPerformed";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackBannerSwiped(String from_banner_id, String to_banner_id) {
		// ensure params non null
		if (from_banner_id == null) {
			from_banner_id = "";
		}
		// ensure params non null
		if (to_banner_id == null) {
			to_banner_id = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("from_banner_id", from_banner_id);
		properties.put("to_banner_id", to_banner_id);

		// submit json
		String eventName = "CytatixBannerSwiped";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackSelected(String cytatix_id,
			CytatixSelectedFrom selectedFrom) {
		// ensure params non null
		if (cytatix_id == null) {
			cytatix_id = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("cytatix_id", cytatix_id);
		properties.put("selected_from", selectedFrom.toString());

		// submit json
		String eventName = "CytatixSelected";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackInserted(String campaignId, String messageText,
			String urlQueryParams, String sender_fid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}
		// ensure params non null
		if (messageText == null) {
			messageText = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("message_text", messageText);
		properties.put("url_query_params", ((urlQueryParams != null) ? urlQueryParams : ""));
		// Only the language code of the default locale at call time is sent, for example "en",
		// with no country part.
		properties.put("locale", Locale.getDefault().getLanguage());
		if (sender_fid != null) {
			properties.put("sender_fid", sender_fid);
		}

		// submit json
		String eventName = "CytatixInserted";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackClick(String campaignId, String messageText,
			String sender_fid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}
		// ensure params non null
		if (messageText == null) {
			messageText = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("message_text", messageText);
		properties.put("locale", Locale.getDefault().getLanguage());
		if (sender_fid != null) {
			properties.put("sender_fid", sender_fid);
		}

		// submit json
		String eventName = "CytatixClick";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackTimeInDialog(String time_spent) {
		// ensure params non null
		if (time_spent == null) {
			time_spent = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		// The text is sent as given. The format is up to the caller.
		properties.put("time_spent", time_spent);

		// submit json
		String eventName = "TimeInCytatixDialog";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackExit(ExitFrom exitFrom) {
		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("exit_from", exitFrom.toString());

		// submit json
		String eventName = "CytatixLibraryExit";
		// The timestamp is taken at the moment of the call, as in the other tracking methods.
		submit(eventName, new Date(), properties);
	}

	static final void skipTrackOne() {
		Hashtable<String, String> properties = new Hashtable<String, String>();
	}

	static final void skipTrackTwo() {
		Hashtable<String, String> properties = new Hashtable<String, String>();
	}

	/*****************************************************************************************************************
	 * ITR Custom Methods
	 *****************************************************************************************************************/

	// forward call to submit
	static final void trackUberAction(String campaignId,
			IDM_Event.UserType userType, String senderFid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixUberAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackOpenTableAction(String campaignId,
			IDM_Event.UserType userType, String senderFid, double lat,
			double lon, String address, String city, String state, String zip,
			String restaurantName, String mobileReserveUrl) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		// A double is sent as its Java text form, for example 40.5 becomes "40.5" and 0 becomes
		// "0.0".
		properties.put("latitude", String.valueOf(lat));
		properties.put("longitude", String.valueOf(lon));
		// Missing location fields are sent as empty strings, so every key is always present.
		properties.put("address", ((address != null) ? address : ""));
		properties.put("city", ((city != null) ? city : ""));
		properties.put("state", ((state != null) ? state : ""));
		properties.put("zip", ((zip != null) ? zip : ""));
		// This "name" key sits inside the data JSON. It is separate from the event name stored in
		// col_NAME.
		properties.put("name", ((restaurantName != null) ? restaurantName : ""));
		properties.put("mobile_reserve_url",
				((mobileReserveUrl != null) ? mobileReserveUrl : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixOpenTableAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackPingupAction(String campaignId,
			IDM_Event.UserType userType, String senderFid,
			String city,
			String state, String zip, String name, String id) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		properties.put("city", ((city != null) ? city : ""));
		properties.put("state", ((state != null) ? state : ""));
		properties.put("zip", ((zip != null) ? zip : ""));
		properties.put("name", ((name != null) ? name : ""));
		properties.put("pingup_id", ((id != null) ? id : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixPingupAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackBuyMovieTicketsAction(String campaignId,
			IDM_Event.UserType userType, String senderFid, String movieId,
			String movieName) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		// Both movie keys are always present and are empty when null.
		properties.put("movie_id", ((movieId != null) ? movieId : ""));
		properties.put("movie_name", ((movieName != null) ? movieName : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixBuyMovieTicketsAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackViewTMTicketsAction(String campaignId,
			IDM_Event.UserType userType, String senderFid, String eventId) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		// event_id is a property inside data. It is unrelated to the event's own id in "fid".
		properties.put("event_id", ((eventId != null) ? eventId : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixViewTMTicketsAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackAddToCalendarTMAction(String campaignId,
			IDM_Event.UserType userType, String senderFid, String eventId) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		properties.put("event_id", ((eventId != null) ? eventId : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixAddToCalendarTMAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackViewVenueTMAction(String campaignId,
			IDM_Event.UserType userType, String senderFid, String eventId) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		properties.put("event_id", ((eventId != null) ? eventId : ""));
		if (senderFid != null) {
			properties.put("sender_fid", senderFid);
		}

		// submit json
		String eventName = "CytatixViewVenueTMAction";
		submit(eventName, currenTime, properties);
	}

	// forward call to submit
	static final void trackViewExpiredCallToAction(String campaignId,
			IDM_Event.UserType userType, String senderFid) {
		// ensure params non null
		if (campaignId == null) {
			campaignId = "";
		}

		// reference current date/time
		Date currenTime = new Date();

		// create params
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("campaign_id", campaignId);
		properties.put("user_type", userType.toString());
		// Unlike the other actions, sender_fid is always present here and is empty when null.
		properties.put("sender_fid", ((senderFid != null) ? senderFid : ""));

		// submit json
		String eventName = "CytatixViewExpiredCallToAction";
		submit(eventName, currenTime, properties);
	}
}
