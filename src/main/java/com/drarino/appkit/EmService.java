/*
 * Runs the client side of an event-and-config sync service: it collects app and content events,
 * pushes them as JSON to HTTP stream endpoints, and pulls two server streams (a trigger/content
 * set and a kit configuration) on a self-rescheduling timer. startSyncService must run first; it
 * creates the scheduler, starts a session, sends the activate event, then starts both pulls and a
 * delayed push. Pulled data is cached in memory and in local storage, and then read by banned-word
 * checks, topic disabling, language-module tagging and trigger matching. Almost all network work
 * runs on short-lived threads, and most failures are swallowed so the host app keeps running.
 */
package com.drarino.appkit;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.drarino.appkit.enums.EmAssetFormat;
import com.drarino.appkit.enums.EmAssetType;
import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmTriggerType;
import com.drarino.appkit.exception.EmApiRequestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class EmService {

    /**
     * Compared after the input is lowercased, so both "U+41" and "u+41" are accepted by
     * convertDrarinoUnicode.
     */
    private static final String EMOJI_PREFIX = "u+";
    /**
     * One shared instance serves request bodies, API responses, the JSON cached in local storage
     * and the content-type parsing in PlasetContent, so a change to its settings affects all of
     * them.
     */
    private static Gson _gson = createGson();
    /**
     * Media type attached to every POST body built in post().
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Gson getGson() {
        return _gson;
    }

    /**
     * A new 12-character ID is generated on each activation and set to null when the app goes to
     * background; events read it when they are created, so events made while it is null carry
     * null.
     */
    private String _appSessionID;
    private Activity _activity;
    private OkHttpClient _httpClient = new OkHttpClient();
    /**
     * Holds Eventual-priority events until pushDelayedEvents drains them for one stream type; it
     * also receives the outcome of each push.
     */
    private EmEventProcessQueue _eventProcessQueue = new EmEventProcessQueue();
    /**
     * Keyed by experience ID, so storing a second experience with the same ID replaces the first.
     */
    private Map<String, EmExperience> _experienceMap = new HashMap<>();
    /**
     * Null until the first kit config is loaded from cache or network; while null, no words count
     * as banned, no topic is disabled and no language-module tags are made.
     */
    private StreamPullResponseKConfig _cachedConfig;
    private EmGeoPoint _geoLocation;
    /**
     * Read and written only inside synchronized(this) blocks, so increments from event threads and
     * the reset in pushDelayedEvents do not lose counts.
     */
    private int _messageSendCount = 0;
    /**
     * Pull methods reschedule themselves only while this is non-null, so nulling it after
     * shutdownNow ends the periodic pulls.
     */
    private ScheduledExecutorService _scheduler;
    /**
     * Replaced only when a pull returns a full reset set; a response with only an extension keeps
     * the previous value.
     */
    private PlasetCachedData _cachedPlasetData;
    private EmLocalStorage _localStorage;
    private EmContentType[] _contentTypes;
    /**
     * Stays null when no Activity is given, and the content appear, receive and disappear handlers
     * then do nothing.
     */
    private EmViewabilityTracker _viewabilityTracker;

    /**
     * Local storage is created before the listeners because the location seed in
     * initActivityListeners can run during construction.
     */
    EmService(Activity activity, EmContentType[] contentTypes) {
        _activity = activity;
        _localStorage = new EmLocalStorage(_activity);
        _contentTypes = contentTypes;
        if(_activity != null) {
            _viewabilityTracker = new EmViewabilityTracker(_activity.getApplication());
        }
        initActivityListeners();
    }

    /**
     * The same handler receives lifecycle, component and location callbacks and forwards them back
     * to this service. Any exception, such as a SecurityException when location permission is
     * missing, aborts only the remaining steps, so lifecycle registration stays in place even if
     * location setup fails.
     */
    private void initActivityListeners() {
        if (_activity != null) {
            try {
                EmDeviceEventsHandler handler = new EmDeviceEventsHandler(this);
                _activity.getApplication().registerActivityLifecycleCallbacks(handler);
                _activity.getApplication().registerComponentCallbacks(handler);

                LocationManager locationManager = (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // Passing false lets getBestProvider pick a provider even if it is currently
                // disabled.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                // Updates are requested at most every 60000 ms (one minute) with a minimum
                // distance of 0, so time is the only throttle.
                locationManager.requestLocationUpdates(bestProvider, 60000L, 0, handler);
                // Seeds the geo point right away instead of waiting up to a minute; a null
                // last-known location clears it.
                Location location = locationManager.getLastKnownLocation(bestProvider);
                onLocationChanged(location);
            } catch (Exception ex) { }
        }
    }

    /**
     * Returns its argument so a caller can store and use the experience in one expression.
     */
    EmExperience storeExperience(EmExperience experience) {
        _experienceMap.put(experience.getExperienceID(), experience);
        return experience;
    }

    private void generateAppSessionID() {
        _appSessionID = EmGuid.generateGuid(12);
    }

    /**
     * Reuses a stored ID only when it is exactly 32 characters; a missing value or one of any
     * other length, say 12, is replaced by a new 32-character ID that is written back to storage
     * before it is set on the identity. Nothing happens if there is no identity or it already has
     * an ID.
     */
    void checkDrarinoGeneratedDeviceID() {
        EmIdentity identity = EmKit.getInstance().getIdentity();
        if(identity != null) {
            if (identity.getDrarinoGeneratedDeviceID() == null) {
                String storedGuid = _localStorage.getValue(EmLocalStorage.EmKeyValueKey.DRARINO_GENERATED_DEVICE_ID);
                if (storedGuid == null || storedGuid.length() != 32) {
                    storedGuid = EmGuid.generateGuid(32);
                    _localStorage.setValue(EmLocalStorage.EmKeyValueKey.DRARINO_GENERATED_DEVICE_ID, storedGuid);
                }
                identity.setDrarinoGeneratedDeviceID(storedGuid);
            }
        }
    }
    /**
     * The scheduler is created on the caller's thread before the worker starts, so the pulls it
     * launches find a non-null scheduler to reschedule on; the blocking network work then runs off
     * the caller's thread.
     */
    void startSyncService() {
        if (_scheduler == null) {
            _scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        new Thread() {
            public void run() {
                startSyncServiceInternal();
            }
        }.start();
    }

    /**
     * The order matters: a session ID and device ID must exist before the activate event captures
     * them, and the event is processed before the pulls and the first delayed push start.
     */
    private void startSyncServiceInternal() {
        generateAppSessionID();
        checkDrarinoGeneratedDeviceID();
        EmAppActivateEvent activateEvent =
                new EmAppActivateEvent(_appSessionID, EmKit.getInstance().getIdentity(),
                        EmKit.getInstance().getConsumer(), EmKit.getInstance().getDevice(),
                        _contentTypes);
        Thread t = processEvent(activateEvent);
        try {
            // Waiting for the activate event's thread keeps it ahead of the pulls and the DEV_APP
            // push that follow; an interrupt only skips the wait.
            t.join();
        } catch (Exception e) {
            // no-op if thread join is interrupted
        }
        // Each pull starts its own thread and reschedules itself afterwards, so these calls return
        // at once.
        pullPlacetStream();
        pullKitConfigStream();
        pushDelayedEvents(EmStream.EmStreamType.DEV_APP);
    }

    /**
     * shutdownNow cancels pulls already scheduled; nulling the field makes any pull still in
     * flight skip rescheduling.
     */
    void stopSyncService() {
        if (_scheduler != null) {
            _scheduler.shutdownNow();
        }
        _scheduler = null;
    }

    /**
     * Stops periodic pulls first, then flushes both the DEV_APP and K_LOG queues and blocks until
     * both pushes finish or the wait is interrupted.
     */
    void stopSyncServiceAndPushDelayedEvents() {
        stopSyncService();

        Thread dev = pushDelayedEvents(EmStream.EmStreamType.DEV_APP);
        Thread log = pushDelayedEvents(EmStream.EmStreamType.K_LOG);

        try {
            dev.join();
            log.join();
        } catch (Exception e) {
            // no-op if thread join is interrupted
        }
    }

    String getAppSessionID() {
        return _appSessionID;
    }

    public PlasetCachedData getPlasetData() {
        return _cachedPlasetData;
    }

    /**
     * Returns true on the first banned word found as a whole word; the match is case-sensitive, so
     * with "bad" banned, "so bad!" matches while "badge" and "Bad" do not. A null text, no config,
     * or any exception gives false.
     */
    boolean containsBannedWord(String text) {
        boolean found = false;
        try {
            if (_cachedConfig != null && text != null) {
                List<String> bannedWords = _cachedConfig.getBannedWords();
                for (String word : bannedWords) {
                    if (containsExactWord(text, word)) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // No-op if there is an exception - just assume there is no banned words in the string.
        }
        return found;
    }

    /**
     * Compiles a fresh whole-word pattern on every call; see createRegexPattern for the boundary
     * rule.
     */
    private boolean containsExactWord(String text, String word) {
        Pattern p = createRegexPattern(word);
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * Flattens every cached trigger into one entry per input term, each carrying its trigger's
     * time match and raw time definition. Returns an empty list when no data has been pulled yet.
     */
    List<EmInputTrigger> getAvailableTriggers() {
        ArrayList<EmInputTrigger> triggers = new ArrayList<>();
        if (_cachedPlasetData != null && !_cachedPlasetData.triggers.isEmpty()) {
            for (String triggerID : _cachedPlasetData.triggers.keySet()) {
                PlasetTrigger trigger = _cachedPlasetData.triggers.get(triggerID);
                // Evaluated against the current clock at call time, so the same trigger can report
                // differently at different hours.
                boolean timeMatches = trigger.timeTriggerMatches();
                for (PlasetTriggerInput input : trigger.inputTriggers) {
                    triggers.add(new EmInputTrigger(input._transformedTerm, timeMatches, trigger.unparsedTimeTrigger));
                }
            }
        }
        return triggers;
    }

    /**
     * The deactivate event is queued with the current session ID before the two pushes so it can
     * go out with them, and the session ID is cleared only after pushDelayedEvents has built its
     * message-count event, which reads the ID on this thread.
     */
    void applicationWentToBackground() {
        log("App went to background");

        _eventProcessQueue.queueDelayedEvent(new EmAppDeactivateEvent(_appSessionID));

        pushDelayedEvents(EmStream.EmStreamType.DEV_APP);
        pushDelayedEvents(EmStream.EmStreamType.K_LOG);

        // Pushes already started keep running on their own threads; only scheduled pulls are
        // cancelled.
        if (_scheduler != null) {
            _scheduler.shutdownNow();
        }

        _scheduler = null;
        _appSessionID = null;
    }

    /**
     * Starts a new session and sends a fresh activate event; the returned thread is not joined, so
     * this returns at once.
     */
    void applicationCameToForeground() {
        log("App is in foreground");
        generateAppSessionID();
        EmAppActivateEvent activateEvent =
                new EmAppActivateEvent(_appSessionID, EmKit.getInstance().getIdentity(),
                        EmKit.getInstance().getConsumer(), EmKit.getInstance().getDevice(),
                        _contentTypes);
        processEvent(activateEvent);
    }

    /**
     * Null clears the stored point; if EmGeoPoint cannot be built from a non-null location, the
     * previous point is kept.
     */
    void onLocationChanged(Location location) {
        if (location == null) {
            _geoLocation = null;
        } else {
            try {
                _geoLocation = new EmGeoPoint(location);
                log("Location updated to " + _geoLocation);
            } catch (Exception e) {
                // No-op if there is an exception - ignore location updates on error
            }
        }
    }

    EmGeoPoint getGeoPoint() {
        return _geoLocation;
    }

    /**
     * Each event is handled on its own new thread: first any type-specific side processing, then
     * routing by priority, where Immediate is pushed straight to the DEV_APP stream, Eventual
     * waits in the queue, and any other priority is not sent from here. Any exception ends that
     * event's handling. The started thread is returned so a caller can join it.
     */
    Thread processEvent(final EmEvent event) {
        Thread newThread = new Thread() {
            public void run() {
                log("Processing event of type: " + event.getClass());
                try {

                    // Only the first matching type applies; other event types skip straight to
                    // priority routing.
                    if (event instanceof EmTextChangeEvent) {
                        processTextChangeEvent((EmTextChangeEvent) event);
                    } else if (event instanceof EmContentAppearEvent) {
                        processContentAppearEvent((EmContentAppearEvent)event);
                    } else if (event instanceof EmContentDisappearEvent) {
                        processContentDisappearEvent((EmContentDisappearEvent)event);
                    } else if (event instanceof EmContentRecieveEvent) {
                        processContentRecieveEvent((EmContentRecieveEvent) event);
                    } else if (event instanceof EmMessageSendEvent) {
                        processMessageSendEvent((EmMessageSendEvent) event);
                    }

                    switch (event.getEventPriority()) {
                        case Immediate:
                            pushEvent(EmStream.DEV_APP, event);
                            break;
                        case Eventual:
                            _eventProcessQueue.queueDelayedEvent(event);
                            break;
                    }
                } catch (Exception ex) {
                    log(ex);
                }
            }
        };

        newThread.start();
        return newThread;
    }



    /**
     * Passes the event to every stored experience; the map key is the experience ID.
     */
    private void processTextChangeEvent(EmTextChangeEvent event) {
        for (String triggerID : _experienceMap.keySet()) {
            _experienceMap.get(triggerID).processEvent(event);
        }
    }

    /**
     * Appear and receive events both start viewability tracking; only a disappear event stops it.
     */
    private void processContentAppearEvent(EmContentAppearEvent event) {
        if(_viewabilityTracker != null) {
            _viewabilityTracker.startTrackingForEvent(event);
        }
    }

    /**
     * Counts sends for the message-count event, flushes queued DEV_APP events (which also reports
     * this count), then, if a language module is configured, tags the trimmed, non-empty message.
     * For each element of each category at most one pattern is tagged, the first that matches, so
     * one message can queue several tag events, one per matching element.
     */
    private void processMessageSendEvent(EmMessageSendEvent event) {
        synchronized (this) {
            _messageSendCount++;
        }

        // Runs before tagging, so tag events queued below wait for a later push.
        pushDelayedEvents(EmStream.EmStreamType.DEV_APP);

        // The whole chain is checked because any part of the pulled config can be missing from the
        // server response.
        if (_cachedConfig != null && _cachedConfig.dip != null && _cachedConfig.dip.languageModule != null
                && _cachedConfig.dip.languageModule.categories != null) {
            String message = event.getMessage();
            if (message != null) {
                message = message.trim();
                if (!message.equals("")) {
                    for (StreamPullResponseKConfigDIPLanguageModuleCategory category : _cachedConfig.dip.languageModule.categories) {
                        for (StreamPullResponseKConfigDIPLanguageModuleElement element : category.elements) {
                            StreamPullResponseKConfigDIPLanguageModulePattern pattern =
                                    element.getMatchingPattern(message);
                            // Tag events always go to the delayed queue, whatever the message
                            // event's own priority is.
                            if (pattern != null) {
                                EmLanguageModuleTagEvent tagEvent = new EmLanguageModuleTagEvent(
                                        event.getMessageID(), event.getChatID(), pattern.id, element.id, category.id);
                                _eventProcessQueue.queueDelayedEvent(tagEvent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a tracker there is nothing to stop, so the event is only routed by priority.
     */
    private void processContentDisappearEvent(EmContentDisappearEvent event) {
        if(_viewabilityTracker != null) {
            _viewabilityTracker.stopTrackingForEvent(event);
        }
    }

    private void processContentRecieveEvent(EmContentRecieveEvent event) {
        if(_viewabilityTracker != null) {
            _viewabilityTracker.startTrackingForEvent(event);
        }
    }

    /**
     * Schedules a single run, not a fixed rate; each run of pullPlacetStream schedules the next,
     * which forms the loop. When the scheduler is null, as after stopSyncService, the loop ends
     * here.
     */
    private void schedulePullPlacet(final long waitTimeInSeconds) {
        log("Scheduling placet pull for " + waitTimeInSeconds + " seconds from now");
        if (_scheduler != null) {
            _scheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        pullPlacetStream();
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }, waitTimeInSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Same single-shot rescheduling as schedulePullPlacet, for the kit config stream.
     */
    private void schedulePullKConf(final long waitTimeInSeconds) {
        log("Scheduling kconf pull for " + waitTimeInSeconds + " seconds from now");
        if (_scheduler != null) {
            _scheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        pullKitConfigStream();
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }, waitTimeInSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Serializes the request with nulls kept, POSTs it to the environment's API URL plus the
     * endpoint, for example apiUrl + "streams/" + type + "/_pull", and returns the raw body on a
     * 2xx status. A non-2xx status becomes an EmApiRequestException carrying the server's error
     * text when the body has it, otherwise the HTTP message; an IOException becomes one with a
     * null code. A body that is not valid JSON throws Gson's runtime exception instead, which
     * callers catch as Exception.
     */
    private String post(String endpoint, Object requestData) throws EmApiRequestException {
        try {
            String url = EmKit.getKitEnvironment().getApiUrl() + endpoint;
            String jsonBody = _gson.toJson(requestData);
            RequestBody body = RequestBody.create(JSON, jsonBody);
            Request request = new Request.Builder().url(url).post(body).build();
            log("api request " + url + " - " + requestData.toString());
            Response response = _httpClient.newCall(request).execute();
            // The body is read in full before the status check so the error branch can parse it as
            // well.
            String responseString = response.body().string();
            log("api response " + url + " - " + responseString);
            if (response.isSuccessful()) {
                return responseString;
            } else {
                ApiError error = _gson.fromJson(responseString, ApiError.class);
                // Only a body whose status is "error" and whose data is not blank counts as a
                // server error message.
                if (error != null && error.hasErrorResponse()) {
                    throw new EmApiRequestException(response.code(), error.getData());
                } else {
                    throw new EmApiRequestException(response.code(), response.message());
                }
            }
        } catch (IOException e) {
            throw new EmApiRequestException(null, e.getMessage());
        }
    }

    /**
     * Writes to standard output only; nothing here checks a debug flag.
     */
    static void log(String log) {
        System.out.println(log);
    }

    static void log(Throwable t) {
    }

    /**
     * Serialized inside every stream request as "kit"; the version and kit ID are read when the
     * object is created, so each request carries the values current at that moment.
     */
    public class EmKitParameter extends EmJsonObject {
        @SerializedName("plat")
        private String _platform = "and";
        @SerializedName("ver")
        private String _version = EmKit.getAppKitVersion();
        @SerializedName("id")
        private String _kitID = EmKit.getInstance().getKitID();
    }

    /**
     * The body of a pull request: identity, kit parameters and target stream, each read when the
     * request is built.
     */
    public class PullStreamRequest extends EmJsonObject {
        @SerializedName("identity")
        protected EmIdentity _identity = EmKit.getInstance().getIdentity();
        @SerializedName("kit")
        protected EmKitParameter _kit = new EmKitParameter();
        @SerializedName("stream")
        protected EmStream _stream;

        public PullStreamRequest(EmStream stream) {
            _stream = stream;
        }
    }

    /**
     * Adds a "topics" map to the pull body, built from the events at construction time.
     */
    public class PushStreamRequest extends PullStreamRequest {
        @SerializedName("topics")
        private Map<String, List<List<Object>>> _topics = new HashMap<>();

        public PushStreamRequest(EmStream stream, List<EmEvent> events) {
            super(stream);
            convertEvents(events);
        }

        public PushStreamRequest(EmStream stream, EmEvent event) {
            this(stream, Arrays.asList(event));
        }

        /**
         * True when every event was dropped because its topic is disabled; pushEvents then sends
         * nothing.
         */
        boolean isEmpty() {
            return _topics == null || _topics.isEmpty();
        }

        /**
         * Groups events by topic, where each topic's list starts with the header row of the first
         * event seen for that topic and is followed by one data row per event. For events A (topic
         * x), B (topic y), C (topic x) the result is {x: [header A, row A, row C], y: [header B,
         * row B]}, so later events of a topic are assumed to share the first one's header.
         */
        private void convertEvents(List<EmEvent> events) {
            for(EmEvent event : events) {

                String topicID = event.getTopic();

                // Disabled topics are checked against the cached config at build time; without a
                // config no topic is disabled.
                if (_cachedConfig != null && _cachedConfig.isEventDisabled(topicID)) {
                    //Disable pushing the event if the Topic has been marked as disabled.
                    log("Event type of " + topicID + " is disabled");
                } else {
                    if(!_topics.containsKey(topicID)) {
                        List<List<Object>> topicList = new ArrayList<>();
                        topicList.add(event.getPostHeaderRow());
                        _topics.put(topicID, topicList);
                    }
                    _topics.get(topicID).add(event.getPostDataRow());
                }
            }
        }
    }

    /**
     * Shape of the JSON error body read from a failed response.
     */
    private class ApiError {
        @SerializedName("data")
        private String _data;
        @SerializedName("status")
        private String _status;

        public boolean hasErrorResponse() {
            return (_status.equalsIgnoreCase("error") && _data != null
                    && _data.trim().length() > 0);
        }

        public String getData() {
            return _data;
        }
    }

    /**
     * Outer wrapper of a pull response; only its "data" member is read.
     */
    private class StreamPullResponse {
        @SerializedName("data")
        private StreamPullResponseData _data;

        public StreamPullResponseData getData() {
            return _data;
        }
    }

    /**
     * Both a network result and the JSON kept in local storage; timeOfPull is saved with it, so a
     * reloaded cache can tell how much of its ttp is left.
     */
    private class StreamPullResponseData {
        @SerializedName("stream")
        private EmStream stream;

        @SerializedName("topics")
        private StreamPullResponseTopics topics;

        /**
         * Seconds since the epoch, set only by setTimeOfPull after a network pull.
         */
        @SerializedName("time_of_pull")
        private long timeOfPull;

        /**
         * An extension's ttp wins over a reset's; when neither is present, or topics is null and
         * the access throws, the result falls back to 1200 seconds.
         */
        long getPlasetTTP() {
            try {
                if (topics.plasetExtend != null) {
                    return topics.plasetExtend.ttp;
                } else if (topics.plasetReset != null) {
                    return topics.plasetReset.ttp;
                }
            } catch (Exception e) {
                // no-op
            }
            return 20 * 60; // default to 20 minutes
        }

        long getKConfTTP() {
            try {
                if (topics.kconfExtend != null) {
                    return topics.kconfExtend.ttp;
                } else if (topics.kconfReset != null) {
                    return topics.kconfReset.ttp;
                }
            } catch (Exception e) {
                // no-op
            }
            return 20 * 60; // default to 20 minutes
        }

        /**
         * Builds a new PlasetCachedData on every call, reparsing all rows; only a reset carries
         * data, so an extension-only response returns null.
         */
        PlasetCachedData getPlasetData() {
            return topics != null && topics.plasetReset != null && topics.plasetReset.placet != null
                    ? new PlasetCachedData(topics.plasetReset.placet) : null;
        }

        /**
         * As with placet data, only a reset carries a config; an extension-only response gives
         * null and the old config stays in use.
         */
        StreamPullResponseKConfig getConfigData() {
            return topics != null && topics.kconfReset != null && topics.kconfReset.config != null
                    ? topics.kconfReset.config : null;
        }

        /**
         * Stamped after each network pull and saved with the cache, so reusing the cache later
         * does not move the expiry forward.
         */
        void setTimeOfPull() {
            timeOfPull = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Each pull response can hold an extension, a reset or both per stream; the kconf extension is
     * parsed with the reset type.
     */
    private class StreamPullResponseTopics {
        @SerializedName("kconf-extend")
        private StreamPullResponseKConfReset kconfExtend;

        @SerializedName("kconf-reset")
        private StreamPullResponseKConfReset kconfReset;

        @SerializedName("plaset-extend")
        private StreamPullResponsePlasetExtend plasetExtend;

        @SerializedName("plaset-reset")
        private StreamPullResponsePlasetReset plasetReset;
    }

    private class StreamPullResponseKConfReset {
        @SerializedName("ttp")
        private long ttp;
        @SerializedName("ttl")
        private long ttl;
        @SerializedName("config")
        private StreamPullResponseKConfig config;
    }

    /**
     * The pulled kit configuration; its language-module conditions need
     * convertLanguageModuleConditions before they can match anything specific.
     */
    private class StreamPullResponseKConfig {
        @SerializedName("id")
        private String id;
        @SerializedName("con_rules")
        private StreamPullResponseKConfigContentRules contentRules;
        @SerializedName("local_scoring")
        private StreamPullResponseKConfigLocalScoring localScoring;
        @SerializedName("dip")
        private StreamPullResponseKConfigDIP dip;
        @SerializedName("kit_props")
        private StreamPullResponseKConfigProperties kitProperties;

        /**
         * Never returns null, so callers can loop over the result without a check.
         */
        List<String> getBannedWords() {
            return (contentRules != null && contentRules.bannedWords != null)
                    ? contentRules.bannedWords : new ArrayList<String>();
        }

        /**
         * Exact, case-sensitive match of the topic against the disabled list; no list or an empty
         * list means nothing is disabled.
         */
        boolean isEventDisabled(String eventTopic) {
            boolean output = false;
            if ((kitProperties != null) && (kitProperties.disableEvents != null) &&
                    !kitProperties.disableEvents.isEmpty()) {
                output = kitProperties.disableEvents.contains(eventTopic);
            }
            return output;
        }

        /**
         * Replaces every pattern's conditions with matching subclasses in place; it must run
         * before the config is published, because base conditions match any message.
         */
        void convertLanguageModuleConditions() {
            if (dip != null && dip.languageModule != null) {
                for (StreamPullResponseKConfigDIPLanguageModuleCategory category :
                        dip.languageModule.categories) {
                    for (StreamPullResponseKConfigDIPLanguageModuleElement element : category.elements) {
                        for (StreamPullResponseKConfigDIPLanguageModulePattern pattern : element.patterns) {
                            pattern.convertConditions();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists of topic names; only disabled_events is read in this class.
     */
    private class StreamPullResponseKConfigProperties {
        @SerializedName("debug_events")
        List<String> debugEvents;
        @SerializedName("disabled_events")
        List<String> disableEvents;
    }

    /**
     * Words checked by containsBannedWord.
     */
    private class StreamPullResponseKConfigContentRules {
        @SerializedName("banned_words")
        private List<String> bannedWords;
    }

    /**
     * Mapped from the config JSON; the fields are not read in this class.
     */
    private class StreamPullResponseKConfigLocalScoring {
        @SerializedName("freq_weight")
        private Float frequencyWeight;

        @SerializedName("freq_cap")
        private Integer frequencyCap;
    }

    private class StreamPullResponseKConfigDIP {
        @SerializedName("lm")
        private StreamPullResponseKConfigDIPLanguageModule languageModule;
    }

    /**
     * The language module walked by processMessageSendEvent and convertLanguageModuleConditions.
     */
    private class StreamPullResponseKConfigDIPLanguageModule {
        @SerializedName("id")
        private String id;
        @SerializedName("categories")
        private List<StreamPullResponseKConfigDIPLanguageModuleCategory> categories;
    }

    private class StreamPullResponseKConfigDIPLanguageModuleCategory {
        @SerializedName("id")
        private String id;
        @SerializedName("elements")
        private List<StreamPullResponseKConfigDIPLanguageModuleElement> elements;
    }

    /**
     * One taggable element; its ID goes into each tag event together with the category and pattern
     * IDs.
     */
    private class StreamPullResponseKConfigDIPLanguageModuleElement {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("patterns")
        private List<StreamPullResponseKConfigDIPLanguageModulePattern> patterns;

        /**
         * Returns the first pattern in list order that matches, or null; list order therefore
         * decides which pattern ID is tagged.
         */
        private StreamPullResponseKConfigDIPLanguageModulePattern getMatchingPattern(String message) {
            if (patterns != null && !patterns.isEmpty()) {
                for (StreamPullResponseKConfigDIPLanguageModulePattern pattern : patterns) {
                    if (pattern.messageMatchesPattern(message)) {
                        return pattern;
                    }
                }
            }
            return null;
        }
    }

    private class StreamPullResponseKConfigDIPLanguageModulePattern {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("conditions")
        private List<StreamPullResponseKConfigDIPLanguageModuleCondition> conditions;

        /**
         * Keeps only conditions of type "emoji" or "nocase" (type compared lowercased and trimmed)
         * and turns them into their matching subclasses; any other type, a null type, or missing
         * params drops that one condition. The list is replaced only after all conditions are
         * tried.
         */
        private void convertConditions() {
            if (conditions != null) {
                List<StreamPullResponseKConfigDIPLanguageModuleCondition> converted = new ArrayList<>();
                for (StreamPullResponseKConfigDIPLanguageModuleCondition condition : conditions) {
                    try {
                        if (condition.type.toLowerCase().trim().equals("emoji")) {
                            converted.add(new StreamPullResponseKConfigDIPLanguageModuleConditionDrarino(
                                    condition.id, condition.params.get("unicode")));
                        } else if (condition.type.toLowerCase().trim().equals("nocase")) {
                            converted.add(new StreamPullResponseKConfigDIPLanguageModuleConditionNoCase(
                                    condition.id, condition.params.get("text")));
                        }
                    } catch (Exception e) {
                        // no-op. unsupported condition type or invalid data
                    }
                }
                conditions = converted;
            }
        }

        /**
         * Conditions combine with AND: a message matches only if every condition matches. A
         * pattern with no conditions, including one whose conditions were all dropped, never
         * matches.
         */
        private boolean messageMatchesPattern(String message) {
            if (conditions == null || conditions.isEmpty()) {
                return false;
            }
            for (StreamPullResponseKConfigDIPLanguageModuleCondition cond : conditions) {
                if (!cond.messageMatchesCondition(message)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Base type as parsed from JSON; its match always returns true and only the subclasses made by
     * convertConditions check the message.
     */
    private class StreamPullResponseKConfigDIPLanguageModuleCondition {
        @SerializedName("type")
        private String type;
        @SerializedName("id")
        protected String id;
        @SerializedName("params")
        private Map<String, String> params;

        protected boolean messageMatchesCondition(String message) {
            return true;
        }
    }

    /**
     * Case-insensitive whole-word match: with text "Hi", the message "oh HI there" matches but
     * "this" does not.
     */
    private class StreamPullResponseKConfigDIPLanguageModuleConditionNoCase
            extends StreamPullResponseKConfigDIPLanguageModuleCondition {

        private Pattern regexPattern;

        private StreamPullResponseKConfigDIPLanguageModuleConditionNoCase(String id, String text) {
            this.id = id;
            // Lowercased once here, while the message is lowercased on each check, so both sides
            // compare in lowercase.
            this.regexPattern = EmService.createRegexPattern(text.toLowerCase());
        }

        protected boolean messageMatchesCondition(String message) {
            return regexPattern.matcher(message.toLowerCase()).find();
        }
    }

    /**
     * Plain substring match, case-sensitive and with no word boundaries, against characters built
     * from a "u+hex" list.
     */
    private class StreamPullResponseKConfigDIPLanguageModuleConditionDrarino
            extends StreamPullResponseKConfigDIPLanguageModuleCondition {

        private String drarinoText;

        private StreamPullResponseKConfigDIPLanguageModuleConditionDrarino(String id, String unicode) {
            this.id = id;
            this.drarinoText = EmService.convertDrarinoUnicode(unicode);
        }

        protected boolean messageMatchesCondition(String message) {
            return message.contains(drarinoText);
        }
    }

    /**
     * Only ttp is read from an extension; it reschedules the next pull without replacing cached
     * data.
     */
    private class StreamPullResponsePlasetExtend {
        @SerializedName("ttp")
        private long ttp;
        @SerializedName("ttl")
        private long ttl;
    }

    /**
     * A reset carries the full placet data that replaces the in-memory and stored cache.
     */
    private class StreamPullResponsePlasetReset {
        @SerializedName("ttp")
        private long ttp;
        @SerializedName("ttl")
        private long ttl;
        @SerializedName("plaset")
        private StreamPullResponsePlaset placet;
    }

    /**
     * The raw placet: trigger-set rows per trigger ID plus the object tables that PlasetCachedData
     * parses.
     */
    private class StreamPullResponsePlaset {
        @SerializedName("id")
        private String id;
        @SerializedName("gps_id")
        private String gpsId;
        @SerializedName("trigset")
        private Map<String, List<List<String>>> triggerSet;
        @SerializedName("objs")
        private StreamPullResponsePlasetObjs objs;
    }

    /**
     * Each table maps an ID to a row of values, plus a "#header" entry whose column names give
     * each value's position.
     */
    private class StreamPullResponsePlasetObjs {
        @SerializedName("trs")
        private Map<String, List<String>> triggers;
        @SerializedName("cos")
        private Map<String, List<Object>> content;
        @SerializedName("ads")
        private Map<String, List<String>> ads;
        @SerializedName("ras")
        private Map<String, List<String>> assets;
        @SerializedName("xps")
        private Map<String, List<Object>> xplas;
    }

    /**
     * Matches the text literally (Pattern.quote) only where it is not preceded or followed by a
     * word character, so "cat" matches in "a cat." and "(cat)" but not in "concat" or "cats".
     */
    private static Pattern createRegexPattern(String text) {
        return Pattern.compile("(?<!\\w)" + Pattern.quote(text) + "(?!\\w)");
    }

    /**
     * Splits on single spaces, keeps only parts that start with "u+" after lowercasing, and
     * appends each hex code point's UTF-16 chars. For "U+41 u+1F600", 0x41 gives "A" and 0x1F600
     * gives a surrogate pair, so the result is three chars long. Parts without the prefix are
     * skipped; bad hex throws NumberFormatException.
     */
    private static String convertDrarinoUnicode(String unicode) {
        String codePointToCharacters = "";
        String[] unicodes = unicode.toLowerCase().split(" ");
        for (String unicodePoint : unicodes) {
            unicodePoint = unicodePoint.trim();
            if (unicodePoint.startsWith(EMOJI_PREFIX)) {
                String hexCode = unicodePoint.substring(EMOJI_PREFIX.length());
                int codepoint = Integer.parseInt(hexCode, 16);
                for (Character character : Character.toChars(codepoint)) {
                    codePointToCharacters += character;
                }
            }
        }
        return codePointToCharacters;
    }

    /**
     * serializeNulls writes null fields as JSON null, which affects both request bodies and stored
     * caches.
     */
    static Gson createGson() {
        return new GsonBuilder().serializeNulls().create();
    }

    /**
     * The message count is turned into one event and reset inside the same lock as the increment,
     * so each send is reported once; this happens on the calling thread, using the session ID of
     * that moment. Draining the queue and the HTTP push then run on a new thread, which is
     * returned for joining.
     */
    private Thread pushDelayedEvents(final EmStream.EmStreamType streamType) {
        synchronized (this) {
            // Only the DEV_APP stream carries the message count; a K_LOG push leaves the counter
            // alone.
            if (streamType == EmStream.EmStreamType.DEV_APP && _messageSendCount > 0) {
                _eventProcessQueue.queueDelayedEvent(new EmMessageCountEvent(_messageSendCount, _appSessionID));
                _messageSendCount = 0;
            }
        }
        Thread t = new Thread() {
            public void run() {
                try {
                    List<EmEvent> events = _eventProcessQueue.getAndClearedDelayedEvents(streamType);
                    pushEvents(streamType, events);
                } catch (Exception e) {
                    // no-op
                }
            }
        };

        t.start();
        return t;
    }

    /**
     * On the first pull after start, an unexpired copy in local storage is reused instead of the
     * network. For timeOfPull 1000, ttp 1200 and now 1500 the cache is used and the next pull
     * comes in 700 seconds; at now 2300, past 2200, the cache is dropped and the network is asked.
     * Any failure reschedules in 1200 seconds.
     */
    private void pullPlacetStream() {
        new Thread() {
            public void run() {
                try {
                    StreamPullResponseData data = null;
                    Long ttp = null;
                    // Storage is consulted only while nothing is in memory, so later periodic
                    // pulls always go to the network.
                    if (_cachedPlasetData == null) {
                        try {
                            String cachedJson = _localStorage.getValue(
                                    EmLocalStorage.EmKeyValueKey.CACHED_PLACET_STREAM);
                            if (cachedJson != null) {
                                data = _gson.fromJson(cachedJson, StreamPullResponseData.class);
                                long currentTimeSeconds = System.currentTimeMillis() / 1000;
                                long scheduledPullTime = data.timeOfPull + data.getPlasetTTP();
                                // The comparison is in seconds on both sides because timeOfPull is
                                // stored in seconds.
                                if (data.getPlasetData() != null && currentTimeSeconds <= scheduledPullTime) {
                                    ttp = scheduledPullTime - currentTimeSeconds;
                                } else {
                                    data = null;
                                }
                            }
                        } catch (Exception e) {
                            // no-op
                        }
                    }
                    if (data == null) {
                        // pullStream returns null on failure; the next line then throws and the
                        // outer catch schedules the default retry.
                        data = pullStream(EmStream.PLASET);
                    }
                    // The psx value from the placet stream is copied into the shared DEV_APP
                    // stream object, which later DEV_APP requests serialize.
                    EmStream.DEV_APP.setPsx(data.stream.getPsx());
                    PlasetCachedData pulledData = data.getPlasetData();
                    // Both memory and storage are updated only when a reset carried data; reused
                    // cache data is stored again with its original timeOfPull.
                    if (pulledData != null) {
                        _cachedPlasetData = pulledData;
                        _localStorage.setValue(EmLocalStorage.EmKeyValueKey.CACHED_PLACET_STREAM,
                                _gson.toJson(data));
                    }
                    // A ttp left over from the cache check is kept, so a reused cache still
                    // expires at its original time.
                    if (ttp == null) {
                        ttp = data.getPlasetTTP();
                    }
                    schedulePullPlacet(ttp);
                } catch (Exception e) {
                    schedulePullPlacet(20 * 60); // default to 20 minutes
                }
            }
        }.start();
    }

    /**
     * Same cache-then-network flow as pullPlacetStream, using the kit config keys and TTP, and the
     * same 1200-second fallback on failure.
     */
    private void pullKitConfigStream() {
        new Thread() {
            public void run() {
                try {
                    StreamPullResponseData data = null;
                    Long ttp = null;
                    if (_cachedConfig == null) {
                        try {
                            String cachedJson = _localStorage.getValue(
                                    EmLocalStorage.EmKeyValueKey.CACHED_KCONF_STREAM);
                            if (cachedJson != null) {
                                data = _gson.fromJson(cachedJson, StreamPullResponseData.class);
                                long currentTimeSeconds = System.currentTimeMillis() / 1000;
                                long scheduledPullTime = data.timeOfPull + data.getKConfTTP();
                                if (data.getConfigData() != null && currentTimeSeconds <= scheduledPullTime) {
                                    ttp = scheduledPullTime - currentTimeSeconds;
                                } else {
                                    data = null;
                                }
                            }
                        } catch (Exception e) {
                            // no-op
                        }
                    }
                    if (data == null) {
                        data = pullStream(EmStream.K_CONF);
                    }

                    StreamPullResponseKConfig pulledConfig = data.getConfigData();
                    if (pulledConfig != null) {
                        try {
                            // Conversion runs before the config is published to _cachedConfig, so
                            // readers never see unconverted conditions; a failure partway leaves a
                            // mix of converted and unconverted lists.
                            pulledConfig.convertLanguageModuleConditions();
                        } catch (Exception e) {
                            // no-op
                        }
                        _cachedConfig = pulledConfig;
                        _localStorage.setValue(EmLocalStorage.EmKeyValueKey.CACHED_KCONF_STREAM,
                                _gson.toJson(data));
                    }
                    if (ttp == null) {
                        ttp = data.getKConfTTP();
                    }
                    schedulePullKConf(ttp);
                } catch (Exception e) {
                    schedulePullKConf(20 * 60); // default to 20 minutes
                }
            }
        }.start();
    }

    /**
     * POSTs a pull for the stream and returns the response's data, stamped with the current time
     * in seconds; any failure gives null. When the server echoes the same stream type, ignoring
     * case, its ID is copied into the shared stream object used by later requests.
     */
    private StreamPullResponseData pullStream(EmStream stream) {
        PullStreamRequest request = new PullStreamRequest(stream);
        StreamPullResponseData data = null;
        try {
            String response = post("streams/" + stream.getType() + "/_pull", request);
            data = _gson.fromJson(response, StreamPullResponse.class).getData();
            EmStream responseStream = data.stream;
            if (responseStream != null && responseStream.getType().equalsIgnoreCase(stream.getType())) {
                stream.setID(responseStream.getID());
            }
            data.setTimeOfPull();
        } catch (Exception e) {
            log(e);
            data = null;
        }
        return data;
    }

    /**
     * Maps the type to its shared stream object; the four listed types cover every value handled
     * here.
     */
    private void pushEvents(EmStream.EmStreamType streamType, List<EmEvent> events) {
        EmStream stream = null;
        switch (streamType) {
            case PLASET:
                stream = EmStream.PLASET;
                break;
            case K_LOG:
                stream = EmStream.K_LOG;
                break;
            case K_CONF:
                stream = EmStream.K_CONF;
                break;
            case DEV_APP:
                stream = EmStream.DEV_APP;
                break;
        }
        pushEvents(stream, events);
    }

    /**
     * Null or empty lists send nothing. After a successful POST the batch goes to the queue's
     * success list; any exception, HTTP or building, puts the whole batch on its failure list.
     */
    private void pushEvents(EmStream stream, List<EmEvent> events) {
        if(events != null  && !events.isEmpty()) {
            try {
                PushStreamRequest request = new PushStreamRequest(stream, events);
                // When every event's topic is disabled, nothing is posted and the batch goes to
                // neither list.
                if (!request.isEmpty()) {
                    post("streams/" + stream.getType() + "/_push", request);
                    _eventProcessQueue.addSuccessfulEvents(events);
                }
            } catch (Exception e) {
                log(e);
                _eventProcessQueue.addFailedEvents(events);
            }
        }
    }

    /**
     * Immediate events are sent alone through the same path as a batch.
     */
    private void pushEvent(EmStream stream, EmEvent event) {
        pushEvents(stream, Arrays.asList(event));
    }

    /**
     * One parsed trigger row. Its definition string joins parts with "&&", each prefixed by a type
     * letter: 'i' input terms, 'g' a geo flag, 't' time windows. Parsing is lenient: a part that
     * fails to parse is skipped and the others are kept.
     */
    static class PlasetTrigger {

        /**
         * Column positions shared by all instances and set from the "#header" row; they default to
         * 0 and 1 and keep their last value when a later header lacks the column.
         */
        private static int KEY_INDEX = 0;
        private static int TRIGGER_TYPE_INDEX = 1;

        public String triggerID;
        public String type;
        private List<PlasetTriggerInput> inputTriggers = new ArrayList<PlasetTriggerInput>();
        private List<PlasetTriggerTime> timeTriggers = new ArrayList<PlasetTriggerTime>();
        /**
         * Set by any 'g' part; a trigger with this flag never yields tokens from text matching.
         */
        private boolean _haseGeoTrigger = false;
        String unparsedTimeTrigger = null;

        /**
         * Reads the definition and type from the row at the shared header indexes, so
         * updateJsonIndexes must run first for rows whose columns differ from the defaults.
         */
        private PlasetTrigger(String triggerID, List<String> apiResponse) {
            this.triggerID = triggerID;
            String trigger = apiResponse.get(KEY_INDEX);
            this.type = apiResponse.get(TRIGGER_TYPE_INDEX);
            // For "itcat|dog~pnews&&tt9:17" this gives input part "tcat|dog~pnews" and time part
            // "t9:17"; an empty part fails at charAt(0) and is skipped alone.
            String[] triggerDefs = trigger.split("&&");
            for (String triggerDef : triggerDefs) {
                try {
                    char defType = triggerDef.charAt(0);
                    String def = triggerDef.substring(1);
                    switch (defType) {
                        case 'i':
                            parseInputTriggers(def);
                            break;
                        case 'g':
                            _haseGeoTrigger = true;
                            break;
                        case 't':
                            unparsedTimeTrigger = def;
                            parseTimeTriggers(def);
                            break;
                    }
                } catch (Exception e) {
                    // no-op
                }
            }
        }

        /**
         * Inputs are split on "~", and each starts with its kind ('e', 'p' or 't') followed by
         * terms split on "|". "tcat|dog~pnews" yields Term inputs cat and dog and a Topic input
         * news; an unknown kind letter adds nothing.
         */
        private void parseInputTriggers(String def) {
            String[] inputDefs = def.split("~");
            for (String inputDef : inputDefs) {
                char inputType = inputDef.charAt(0);
                String[] terms = inputDef.substring(1).split("\\|");
                for (String term : terms) {
                    switch (inputType) {
                        case 'e': //Emoji
                            inputTriggers.add(new PlasetTriggerInputDrarino(term, triggerID));
                            break;
                        case 'p': //Topic
                            inputTriggers.add(new PlasetTriggerInputTopic(term, triggerID));
                            break;
                        case 't': //Term
                            inputTriggers.add(new PlasetTriggerInputTerm(term, triggerID));
                            break;
                    }
                }
            }
        }

        /**
         * Each "~"-separated window becomes one PlasetTriggerTime; windows combine with OR in
         * timeTriggerMatches.
         */
        private void parseTimeTriggers(String def) {
            String[] timeDefs = def.split("~");
            for(String timeDef : timeDefs){
                timeTriggers.add(new PlasetTriggerTime(timeDef));
            }

        }

        /**
         * Only text-change events are matched; any other event gives an empty list.
         */
        List<EmAnalyzerToken> getMatchingTokensForEvent(EmEvent event, List<EmTriggerType> triggerTypes) {
            List<EmAnalyzerToken> output;
            if(event instanceof EmTextChangeEvent) {
                String text = ((EmTextChangeEvent)event).getText();
                output = getMatchingTokensForText(text, triggerTypes);
            } else {
                output = new ArrayList<>();
            }
            return output;
        }

        private List<EmAnalyzerToken> getMatchingTokensForText(String text,
                                                               List<EmTriggerType> triggerTypes) {
            List<EmAnalyzerToken> matches = new ArrayList<>();
            // Blank text, a geo flag or no current time window gives no tokens; after that only
            // inputs whose type is in the requested list are asked for matches.
            if(text != null && !text.trim().equals("") && !_haseGeoTrigger && timeTriggerMatches()) {
                for (PlasetTriggerInput input : inputTriggers) {
                    if(triggerTypes.contains(input.getTriggerType())) {
                        matches.addAll(input.getMatchingTokensForText(text));
                    }
                }
            }
            return matches;
        }


        /**
         * No windows means always active; otherwise any one matching window is enough.
         */
        private boolean timeTriggerMatches(){
            if(timeTriggers.isEmpty()){
                return true;
            }else {
                for(PlasetTriggerTime timeTrigger : timeTriggers) {
                    if(timeTrigger.timeOfDayMatches()){
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Scans the header for "te" and "ty" in any case; a header of ["ty", "te"] sets the type
         * index to 0 and the definition index to 1.
         */
        public static void updateJsonIndexes(List<String> headerRow) {
            if(headerRow != null) {
                for (int x = 0; x < headerRow.size(); x++) {
                    String s = headerRow.get(x);
                    if(s != null) {
                        if (s.equalsIgnoreCase("te")) {
                            KEY_INDEX = x;
                        } else if (s.equalsIgnoreCase("ty")) {
                            TRIGGER_TYPE_INDEX = x;
                        }
                    }
                }
            }
        }
    }

    /**
     * Input whose term is a "u+hex" list, converted once to characters and matched as raw
     * substrings.
     */
    static class PlasetTriggerInputDrarino extends PlasetTriggerInput {

        PlasetTriggerInputDrarino(String term, String triggerID) {
            super(term, triggerID);
            this._transformedTerm = EmService.convertDrarinoUnicode(_term);
        }

        @Override
        List<EmAnalyzerToken> getMatchingTokensForText(String text) {
            List<EmAnalyzerToken> matches = new ArrayList<>();
            // The search restarts one char after each hit, so overlapping hits count: converted
            // text "aa" in "aaa" gives tokens 0..2 and 1..3.
            int index = text.indexOf(_transformedTerm);
            while (index >= 0) {
                matches.add(new EmAnalyzerToken(this._triggerID,
                        this.getTriggerType(),
                        index,
                        index + _transformedTerm.length()));
                index = text.indexOf(_transformedTerm, index + 1);
            }
            return matches;
        }

        @Override
        EmTriggerType getTriggerType() {
            return EmTriggerType.Emoji;
        }
    }

    /**
     * Case-insensitive whole-word input; a null term leaves the pattern null and the input never
     * matches.
     */
    static class PlasetTriggerInputTerm extends PlasetTriggerInput {

        private Pattern _regexPattern;

        public PlasetTriggerInputTerm(String term, String triggerID) {
            super(term, triggerID);
            if(this._term != null) {
                this._transformedTerm = this._term.toLowerCase();
                this._regexPattern = EmService.createRegexPattern(this._transformedTerm);
            }
        }

        @Override
        List<EmAnalyzerToken> getMatchingTokensForText(String text) {
            List<EmAnalyzerToken> matches = new ArrayList<>();
            if (text != null && !text.trim().equals("") && this._regexPattern != null) {
                String s = text.toLowerCase();
                Matcher m = this._regexPattern.matcher(s);

                // Token ends are start plus the term's length: term "Cat" in "A cat and CAT" gives
                // tokens 2..5 and 10..13.
                while(m.find()) {
                    matches.add(new EmAnalyzerToken(this._triggerID,
                            this.getTriggerType(),
                            m.start(),
                            m.start() + this._transformedTerm.length()));
                }
            }
            return matches;
        }

        @Override
        EmTriggerType getTriggerType() {
            return EmTriggerType.Term;
        }
    }

    /**
     * Topic inputs are listed by getAvailableTriggers but never match text here.
     */
    static class PlasetTriggerInputTopic extends PlasetTriggerInput {

        PlasetTriggerInputTopic(String term, String triggerID) {
            super(term, triggerID);
        }

        @Override
        List<EmAnalyzerToken> getMatchingTokensForText(String text) {
            return new ArrayList<>();
        }

        @Override
        EmTriggerType getTriggerType() {
            // A null type is selected in getMatchingTokensForText only if the requested type list
            // itself contains null.
            return null;
        }
    }

    /**
     * Base of every input kind: the raw term, the owning trigger ID and a per-kind transformed
     * term.
     */
    static abstract class PlasetTriggerInput {
        protected String _term;
        protected String _triggerID;
        protected String _transformedTerm;

        PlasetTriggerInput(String term, String triggerID) {
            this._term = term;
            this._triggerID = triggerID;
        }

        abstract List<EmAnalyzerToken> getMatchingTokensForText(String text);

        abstract EmTriggerType getTriggerType();
    }


    /**
     * Ad row; each field is filled only when the "#header" row named its column.
     */
    static class PlasetAd {

        /**
         * Null until a header names the column; static, so every later row and later pull uses the
         * last header seen.
         */
        private static Integer ADVERTISER_INDEX;
        private static Integer CAMPAIGN_INDEX;
        private static Integer CLIENT_INDEX;

        public String adId;
        public String advertiserID;
        public String campaignID;
        public String clientID;

        private PlasetAd(String adID, List<String> apiResponse) {

            this.adId = adID;
            if (ADVERTISER_INDEX != null) {
                this.advertiserID = apiResponse.get(ADVERTISER_INDEX);
            }
            if (CAMPAIGN_INDEX != null) {
                this.campaignID = apiResponse.get(CAMPAIGN_INDEX);
            }
            if (CLIENT_INDEX != null) {
                this.clientID = apiResponse.get(CLIENT_INDEX);
            }
        }

        /**
         * Header names matched in any case; unnamed columns keep their earlier index.
         */
        public static void updateJsonIndexes(List<String> headerRow) {
            if (headerRow != null) {
                for (int x = 0; x < headerRow.size(); x++) {
                    String s = headerRow.get(x);
                    if (s != null) {
                        if (s.equalsIgnoreCase("av")) {
                            ADVERTISER_INDEX = x;
                        } else if (s.equalsIgnoreCase("ca")) {
                            CAMPAIGN_INDEX = x;
                        } else if (s.equalsIgnoreCase("cl")) {
                            CLIENT_INDEX = x;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asset row; numeric columns are parsed with Integer, so a non-numeric value throws and the
     * caller skips the whole asset.
     */
    static class PlasetAsset {

        private static Integer EXTENSION_INDEX;
        private static Integer HEIGHT_INDEX;
        private static Integer MULTIPLIERS_INDEX;
        private static Integer WIDTH_INDEX;
        private static Integer FORMAT_INDEX;
        private static Integer CONTENT_ID_INDEX;

        public String assetID;
        public EmAssetType assetType;
        public int height;
        public List<Integer> multipliers = new ArrayList<>();
        public int width;
        public EmAssetFormat assetFormat;
        public String contentID;

        private PlasetAsset(String assetID, List<String> apiResponse) {
            this.assetID = assetID;

            if (EXTENSION_INDEX != null) {
                this.assetType = EmAssetType.getAssetType(apiResponse.get(EXTENSION_INDEX));
            }
            if (HEIGHT_INDEX != null) {
                this.height = new Integer(apiResponse.get(HEIGHT_INDEX));
            }
            if (MULTIPLIERS_INDEX != null) {
                // A comma list such as "1,2,3" becomes [1, 2, 3].
                String m = apiResponse.get(MULTIPLIERS_INDEX);
                String[] ma = m.split(",");
                for (String s : ma) {
                    multipliers.add(new Integer(s));
                }
            }
            if (WIDTH_INDEX != null) {
                this.width = new Integer(apiResponse.get(WIDTH_INDEX));
            }
            if (FORMAT_INDEX != null) {
                this.assetFormat = EmAssetFormat.getAssetFormat(apiResponse.get(FORMAT_INDEX));
            }
            if (CONTENT_ID_INDEX != null) {
                this.contentID = apiResponse.get(CONTENT_ID_INDEX);
            }
        }

        /**
         * Header names matched in any case; a column named twice takes the later position.
         */
        public static void updateJsonIndexes(List<String> headerRow) {
            if (headerRow != null) {
                for (int x = 0; x < headerRow.size(); x++) {
                    String s = headerRow.get(x);
                    if (s != null) {
                        if (s.equalsIgnoreCase("re")) {
                            EXTENSION_INDEX = x;
                        } else if (s.equalsIgnoreCase("rh")) {
                            HEIGHT_INDEX = x;
                        } else if (s.equalsIgnoreCase("rm")) {
                            MULTIPLIERS_INDEX = x;
                        } else if (s.equalsIgnoreCase("rw")) {
                            WIDTH_INDEX = x;
                        } else if (s.equalsIgnoreCase("rf")) {
                            FORMAT_INDEX = x;
                        } else if (s.equalsIgnoreCase("co")) {
                            CONTENT_ID_INDEX = x;
                        }
                    }
                }
            }
        }
    }


    /**
     * Content row; values come as generic JSON objects, so each column is cast to the type it is
     * expected to have.
     */
    static class PlasetContent {

        static private Integer CONTENT_TYPE_INDEX;
        static private Integer CLIENT_INDEX;
        static private Integer ASSETS_INDEX;
        static private Integer CD_INDEX;

        public String contentID;
        public EmContentType contentType;
        public String clientID;
        public List<String> assetIDs;
        public String cd;

        private PlasetContent(String contentID, List<Object> apiResponse) {

            this.contentID = contentID;

            if (CONTENT_TYPE_INDEX != null) {
                // The string value is handed to Gson to produce the content type.
                this.contentType = EmService.getGson()
                        .fromJson((String) apiResponse.get(CONTENT_TYPE_INDEX), EmContentType.class);
            }
            if (CLIENT_INDEX != null) {
                this.clientID = (String) apiResponse.get(CLIENT_INDEX);
            }
            if (ASSETS_INDEX != null) {
                // A JSON array in a generic row parses as a List, which is cast to a list of
                // strings here.
                this.assetIDs = (List<String>) apiResponse.get(ASSETS_INDEX);
            }
            if (CD_INDEX != null) {
                this.cd = (String) apiResponse.get(CD_INDEX);
            }
        }

        /**
         * Header cells are cast to String, so a non-string header cell throws and the whole
         * content table keeps only already-set indexes.
         */
        public static void updateJsonIndexes(List<Object> headerRow) {
            if (headerRow != null) {
                for (int x = 0; x < headerRow.size(); x++) {
                    Object header = headerRow.get(x);
                    if (header != null) {
                        String s = (String) header;
                        if (s.equalsIgnoreCase("ct")) {
                            CONTENT_TYPE_INDEX = x;
                        } else if (s.equalsIgnoreCase("cl")) {
                            CLIENT_INDEX = x;
                        } else if (s.equalsIgnoreCase("ras")) {
                            ASSETS_INDEX = x;
                        } else if (s.equalsIgnoreCase("cd")) {
                            CD_INDEX = x;
                        }
                    }
                }
            }
        }
    }


    /**
     * Row that links a content group, content IDs, an ad and other IDs under one key.
     */
    static class PlasetXpla {

        private static Integer CONTENT_GROUP_ID_INDEX;
        private static Integer CONTENT_INDEX;
        private static Integer AD_ID_INDEX;
        private static Integer SEG_ID_INDEX;
        private static Integer DATA_CLASS_INDEX;
        private static Integer XD_ID_INDEX;

        public String xpladID;
        public String contentGroupID;
        public List<String> contentIDs;
        public String adID;
        public String segID;
        public String xd;
        public String dataClassID;

        private PlasetXpla(String xplaID, List<Object> apiResponse) {

            this.xpladID = xplaID;
            if (CONTENT_GROUP_ID_INDEX != null) {
                this.contentGroupID = (String) apiResponse.get(CONTENT_GROUP_ID_INDEX);
            }
            if (CONTENT_INDEX != null) {
                this.contentIDs = (List<String>) apiResponse.get(CONTENT_INDEX);
            }
            if (AD_ID_INDEX != null) {
                this.adID = (String) apiResponse.get(AD_ID_INDEX);
            }
            if (SEG_ID_INDEX != null) {
                this.segID = (String) apiResponse.get(SEG_ID_INDEX);
            }
            if (XD_ID_INDEX != null) {
                this.xd = (String) apiResponse.get(XD_ID_INDEX);
            }
            if (DATA_CLASS_INDEX != null) {
                this.dataClassID = (String) apiResponse.get(DATA_CLASS_INDEX);
            }
        }

        /**
         * Same header scan as the other row types, with its own column names.
         */
        private static void updateJsonIndexes(List<Object> headerRow) {
            if (headerRow != null) {
                for (int x = 0; x < headerRow.size(); x++) {
                    Object header = headerRow.get(x);
                    if (header != null) {
                        String s = (String) header;
                        if (s.equalsIgnoreCase("dc")) {
                            DATA_CLASS_INDEX = x;
                        } else if (s.equalsIgnoreCase("cg")) {
                            CONTENT_GROUP_ID_INDEX = x;
                        } else if (s.equalsIgnoreCase("cos")) {
                            CONTENT_INDEX = x;
                        } else if (s.equalsIgnoreCase("ad")) {
                            AD_ID_INDEX = x;
                        } else if (s.equalsIgnoreCase("sg")) {
                            SEG_ID_INDEX = x;
                        } else if (s.equalsIgnoreCase("xd")) {
                            XD_ID_INDEX = x;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parsed placet data. Each table is parsed by first reading column indexes from its "#header"
     * row and then building one object per key. The "#header" key is not skipped, so the header
     * row is also passed to the row constructor and kept if parsing succeeds. One bad row is
     * skipped without affecting the others.
     */
    class PlasetCachedData {

        public String plasetID;
        public String gpsID;
        public Map<String, PlasetTrigger> triggers = new HashMap<>();
        public Map<String, List<PlasetTriggerSetMember>> triggerSets = new HashMap<>();
        public Map<String, PlasetXpla> xplas = new HashMap<>();
        public Map<String, PlasetAsset> assets = new HashMap<>();
        public Map<String, PlasetContent> content = new HashMap<>();
        public Map<String, PlasetAd> ads = new HashMap<>();

        /**
         * A null objs throws out of the constructor, so getPlasetData fails and no partial data is
         * published.
         */
        private PlasetCachedData(StreamPullResponsePlaset response) {
            this.plasetID = response.id;
            this.gpsID = response.gpsId;

            if (response.triggerSet != null) {
                for (String triggerID : response.triggerSet.keySet()) {
                    try {
                        // A failing member stops the rest of that trigger's members, but those
                        // already added are kept.
                        if (!triggerSets.containsKey(triggerID)) {
                            triggerSets.put(triggerID, new ArrayList<PlasetTriggerSetMember>());
                        }
                        List<List<String>> members = response.triggerSet.get(triggerID);
                        for (List<String> member : members) {
                            triggerSets.get(triggerID).add(new PlasetTriggerSetMember(member));
                        }
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            // Tables are parsed independently; each header update must come before its own rows
            // because the row constructors read the static indexes.
            StreamPullResponsePlasetObjs objs = response.objs;
            if (objs.triggers != null) {
                PlasetTrigger.updateJsonIndexes(objs.triggers.get("#header"));
                for (String triggerID : objs.triggers.keySet()) {
                    try {
                        triggers.put(triggerID, new PlasetTrigger(triggerID, objs.triggers.get(triggerID)));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            if (objs.xplas != null) {
                PlasetXpla.updateJsonIndexes(objs.xplas.get("#header"));
                for (String xplaID : objs.xplas.keySet()) {
                    try {
                        xplas.put(xplaID, new PlasetXpla(xplaID, objs.xplas.get(xplaID)));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            if (objs.assets != null) {
                PlasetAsset.updateJsonIndexes(objs.assets.get("#header"));
                for (String assetID : objs.assets.keySet()) {
                    try {
                        assets.put(assetID, new PlasetAsset(assetID, objs.assets.get(assetID)));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            if (objs.content != null) {
                PlasetContent.updateJsonIndexes(objs.content.get("#header"));
                for (String contentID : objs.content.keySet()) {
                    try {
                        content.put(contentID, new PlasetContent(contentID, objs.content.get(contentID)));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            if (objs.ads != null) {
                PlasetAd.updateJsonIndexes(objs.ads.get("#header"));
                for (String adID : objs.ads.keySet()) {
                    try {
                        ads.put(adID, new PlasetAd(adID, objs.ads.get(adID)));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
        }
    }

    /**
     * Trigger-set row with fixed positions: 0 the xpla ID, 1 an integer score, 2 a transaction ID.
     */
    class PlasetTriggerSetMember {
        public String xplaID;
        public int serverScore;
        public String transactionID;

        private PlasetTriggerSetMember(List<String> apiResponse) {
            this.xplaID = apiResponse.get(0);
            this.serverScore = new Integer(apiResponse.get(1));
            this.transactionID = apiResponse.get(2);
        }

        /**
         * Branded means the row carried a non-null transaction ID.
         */
        public boolean isBranded() {
            return transactionID != null;
        }
    }

    /**
     * One time window: an optional inclusive hour range and optional weekdays numbered from Sunday
     * as 0.
     */
    static class PlasetTriggerTime{
        private List<Integer> _daysOfWeek = new ArrayList<>();
        private Integer _startHour, _endHour;

        /**
         * Parts are split on ","; "t9:17" sets hours 9 to 17 and "w1|2" sets days 1 and 2. Unknown
         * letters are ignored, and malformed numbers throw, which drops the whole trigger's time
         * part.
         */
        public PlasetTriggerTime(String triggerDef){
            String[] values = triggerDef.split(",");
            for(String s : values){
                char subType = s.charAt(0);
                String value = s.substring(1);
                switch (subType){
                    case 't':
                        String[] hourRanges = value.split(":");
                        this._startHour = new Integer(hourRanges[0]);
                        this._endHour = new Integer(hourRanges[1]);
                        break;
                    case 'w':
                        String[] weeks = value.split("\\|");
                        for(String week : weeks){
                            Integer weekValue = new Integer(week);
                            this._daysOfWeek.add(weekValue);
                        }
                        break;
                }
            }
        }

        /**
         * Both hour ends are inclusive: with 9 to 17, 17:45 still matches and 18:00 does not. Only
         * when the hour fits are the days checked, and no days means any day.
         */
        public boolean timeOfDayMatches(){
            Calendar currentDate = Calendar.getInstance();
            int hour = currentDate.get(Calendar.HOUR_OF_DAY);
            int day = currentDate.get(Calendar.DAY_OF_WEEK) - 1; // Calendar counts Sunday as 1; shift so Sunday is 0.

            // The range is only applied when both ends are set; with only a start or only an end,
            // hours are ignored.
            if (this._startHour != null && this._endHour != null
                    && (this._startHour > hour || this._endHour < hour)) {
                return false;
            } else if (!this._daysOfWeek.isEmpty()) {
                return this._daysOfWeek.contains(day);
            } else {
                return true;
            }
        }
    }
}
