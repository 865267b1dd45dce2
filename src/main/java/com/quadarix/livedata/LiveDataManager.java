/*
 * Manages live-data subscriptions through one shared manager that the initialize methods create
 * and getInstance returns. It wires an MQTT subscription client, whose callbacks return to this
 * class, and a MapConfig that reports the app moving between foreground and background.
 * Subscribing a topic fetches its recent updates through LiveDataClient and also subscribes it on
 * the client. While any fetch is outstanding (pendingFetchTopics), pushed updates are cached in
 * latestUpdates, keeping the newest per topic; once no fetch is outstanding the whole cache is
 * pushed to live location sources and update listeners. Every notification copies its listener
 * list under that list's lock and iterates the copy.
 */
package com.quadarix.livedata;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadarix.core.MPDebugLog;
import com.quadarix.core.MPJsonParser;
import com.quadarix.core.MPLocationSource;
import com.quadarix.core.QuadaRix;
import com.quadarix.core.errors.MIError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton class to work with Live Data subscriptions and updates.
 */
public class LiveDataManager implements SubscriptionClientListener, MapConfig.ApplicationStateListener {

    private static final String TAG = "LiveDataManager";

    /**
     * Each call to either initialize overload replaces this with a new manager.
     */
    private static LiveDataManager instance;
    /**
     * Set to true by the private constructor and never reset here, so getInstance succeeds after
     * either initialize overload.
     */
    private static boolean initialized = false;
    /**
     * Only the Context overload of initialize sets this, so after the no-argument overload it
     * keeps whatever value it had before, or null.
     */
    private static String apiKey;
    /**
     * Built with this manager as its ApplicationStateListener, so foreground and background
     * changes arrive in onApplicationStateChanged; it is registered with the Application only in
     * the Application constructor.
     */
    private final MapConfig activityCallbacks;

    /**
     * Determines whether disconnect has been explicitly called or not
     */
    private boolean active;

    /**
     * Always an MqttSubscriptionClient whose listener is this manager, so its connection, error,
     * update and topic callbacks all arrive in the overrides below.
     */
    private final SubscriptionClient subscriptionClient;

    /**
     * Listener lists are synchronized lists; each setter adds a listener at most once, and nothing
     * here removes one.
     */
    private final List<OnLiveDataManagerStateChangedListener> stateListeners;
    private final List<OnReceivedLiveUpdateListener> liveUpdateListeners;
    private final List<OnTopicSubscribedListener> topicSubscribedListeners;
    private final List<OnTopicSubscribeErrorListener> topicSubscribeErrorListeners;
    private final List<OnTopicUnsubscribedListener> topicUnsubscribedListeners;
    private final List<OnTopicUnsubscribeErrorListener> topicUnsubscribeErrorListeners;
    private final List<OnErrorListener> errorListeners;

    // formatter for dates
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);

    // list of subscribed topics
    private final List<MPLiveTopic> subscribedTopics = Collections.synchronizedList(new ArrayList<MPLiveTopic>());

    // topics that are awaiting a subscription confirmation from the subscription client
    private final List<MPLiveTopic> pendingSubscriptions = new ArrayList<>();
    /**
     * Topics with an unsubscribe request in flight; a plain ArrayList, so a topic added twice
     * needs two removals to leave it.
     */
    private final List<MPLiveTopic> pendingUnsubscriptions = new ArrayList<>();

    // latest received update per topic
    private final ConcurrentHashMap<MPLiveTopic, LiveUpdate> latestUpdates = new ConcurrentHashMap<>();

    /**
     * Topics whose initial fetch of updates has not come back yet; while it is non-empty live
     * updates are only cached, and the step that empties it flushes the cache.
     */
    private final List<MPLiveTopic> pendingFetchTopics = Collections.synchronizedList(new ArrayList<>());

    // LastModified timestamp (epoch) for message cache
    private long lastModifiedTimestamp;

    /**
     * The context must be the Application so lifecycle callbacks can be registered; for example,
     * passing an Activity throws IllegalArgumentException and leaves any existing instance and
     * apiKey untouched.
     */
    public static void initialize(Context applicationContext, String quadaRixApiKey) {
        if (applicationContext instanceof Application) {
            instance = new LiveDataManager((Application) applicationContext);
            apiKey = quadaRixApiKey;
        } else {
            throw new IllegalArgumentException("Context must be Application");
        }
    }

    /**
     * Returns boolean about initialized state
     *
     * @return boolean - true if initialized, false if not
     */
    public static boolean isInitialized() {
        return initialized;
    }


    /**
     * Uses a fresh LiveDataClient per call and hands the result to the listener without touching
     * subscription state or caches.
     */
    public void getActiveLiveData(final OnActiveLiveDataResultListener listener) {
        LiveDataClient client = new LiveDataClient();
        client.fetchActiveLiveData(listener);
    }

    /**
     * Get the current state of the Live Data Manager.
     */
    public LiveDataManagerState getLiveDataManagerState() {
        // A connected client wins; a disconnected client with at least one subscribed topic is
        // reported as CONNECTING, and topics still pending subscription do not count.
        if (subscriptionClient.isConnected()) {
            return LiveDataManagerState.CONNECTED;
        } else if (!subscriptionClient.isConnected() && !subscribedTopics.isEmpty()) {
            return LiveDataManagerState.CONNECTING;
        }
        return LiveDataManagerState.DISCONNECTED;
    }

    /**
     * Get subscribed topics
     */
    public List<MPLiveTopic> getSubscribedTopics() {
        // Returns the live synchronized list rather than a copy, so later subscribe and
        // unsubscribe results show through, and callers iterating it must synchronize on it.
        return subscribedTopics;
    }

    @Override
    public void onApplicationStateChanged(boolean applicationIsActive) {
        MPDebugLog.LogI(TAG, "ApplicationStateChanged active: " + applicationIsActive);
        // Without an underlying client nothing happens at all, not even resetting active.
        if (!subscriptionClient.hasClient()) return;
        // Foreground with QuadaRix initialized starts resume on a new thread so that connecting
        // and resubscribing stay off the calling thread; foreground without QuadaRix initialized
        // falls to the else branch and is treated like background.
        if (applicationIsActive && com.quadarix.core.QuadaRix.isInitialized()) {
            // Reconnect and resubscribe off the calling thread.
            Runnable resumeTask = () -> resume(LiveDataManager.this);
            // Start the task in a new thread.
            new Thread(resumeTask).start();
        } else {
            // Clearing active lets notifyStateChangedAsync post and stops onError from retrying
            // lost connections.
            active = false;
            notifyStateChangedAsync();
        }
    }

    @Override
    public void onError(MIError error) {
        List<OnErrorListener> safeListeners;
        synchronized (errorListeners) {
            safeListeners = new ArrayList<>(errorListeners);
        }
        for (OnErrorListener listener : safeListeners) {
            listener.onError(error);
        }
        // Only lost or failed connections are retried, and only while active; the 2000 ms sleep
        // blocks whichever thread delivered the error before reconnect runs.
        if (error.code == MIError.LIVEDATA_CONNECTION_LOST || error.code == MIError.LIVEDATA_CONNECTION_FAILED) {
            if (active) {
                try {
                    // An interrupted sleep is printed and the reconnect still goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reconnect();
            }
        }
    }

    @Override
    public void onLiveUpdateReceived(MPLiveTopic topic, final LiveUpdate liveUpdate) {
        // add update to cache store in order to notify all location sources when live updates are re-applied
        //while we are still fetching topics that we've just subscribed to
        if (pendingFetchTopics.size() > 0) {
            // test if we already have a newer live data update cached for at topic
            // when cached update timestamp is > update-timestamp we have a newer update so we just skip the newly received update since we don't need it
            if (latestUpdates.containsKey(topic)) {
                LiveUpdate cachedUpdate = latestUpdates.get(topic);
                if (cachedUpdate.getLastModifiedTimestamp() > liveUpdate.getLastModifiedTimestamp()) {
                    return;
                }
            }
            latestUpdates.put(topic, liveUpdate);
        }
        // no pending topics left for fetching so we can simply notify live update listeners about the newly received update
        if (pendingFetchTopics.isEmpty()) {
            List<MPQuadaRixLiveLocationSource> liveLocationSources = findLiveLocationSources();
            for (MPQuadaRixLiveLocationSource liveLocationSource : liveLocationSources) {
                if (liveLocationSource != null) {
                    liveLocationSource.addLiveUpdate(liveUpdate);
                }
            }

            // Raises the watermark that isStale and the since-timestamp of later fetches read.
            updateLastTimestamp(liveUpdate.getLastModifiedTimestamp());
            List<OnReceivedLiveUpdateListener> safeListeners;
            synchronized (liveUpdateListeners) {
                safeListeners = new ArrayList<>(liveUpdateListeners);
            }
            for (final OnReceivedLiveUpdateListener listener : safeListeners) {
                listener.onLiveUpdateReceived(topic, liveUpdate);
            }
        }
    }

    @Override
    public void onSubscriptionClientStateChanged(SubscriptionClientState state) {
        // Forwards the client's own state one-to-one, unlike getLiveDataManagerState, which
        // derives CONNECTING from subscribed topics; a state outside these four cases notifies
        // nobody.
        List<OnLiveDataManagerStateChangedListener> safeListeners;
        synchronized (stateListeners) {
            safeListeners = new ArrayList<>(stateListeners);
        }
        switch (state) {
            case CONNECTED:
                for (OnLiveDataManagerStateChangedListener listener : safeListeners) {
                    listener.onLiveDataManagerStateChanged(LiveDataManagerState.CONNECTED);
                }
                break;
            case CONNECTING:
                for (OnLiveDataManagerStateChangedListener listener : safeListeners) {
                    listener.onLiveDataManagerStateChanged(LiveDataManagerState.CONNECTING);
                }
                break;
            case DISCONNECTING:
                for (OnLiveDataManagerStateChangedListener listener : safeListeners) {
                    listener.onLiveDataManagerStateChanged(LiveDataManagerState.DISCONNECTING);
                }
                break;
            case DISCONNECTED:
                for (OnLiveDataManagerStateChangedListener listener : safeListeners) {
                    listener.onLiveDataManagerStateChanged(LiveDataManagerState.DISCONNECTED);
                }
                break;
        }
    }

    @Override
    public void onTopicSubscribeError(MIError error, MPLiveTopic topic) {
        // Clearing the pending entry keeps the topic out of subscribedTopics and stops it blocking
        // notifyTopicSubscribed; subscribedTopics itself is not touched.
        pendingSubscriptions.remove(topic);
        List<OnTopicSubscribeErrorListener> safeListeners;
        synchronized (topicSubscribeErrorListeners) {
            safeListeners = new ArrayList<>(topicSubscribeErrorListeners);
        }
        for (OnTopicSubscribeErrorListener listener : safeListeners) {
            listener.onTopicSubscribeError(error, topic);
        }
    }

    @Override
    public void onTopicSubscribed(MPLiveTopic topic) {
        // Only topics this manager marked pending move into subscribedTopics, so resubscribing an
        // already subscribed topic does not add it twice; a confirmation for any topic still
        // reaches notifyTopicSubscribed.
        if (pendingSubscriptions.contains(topic)) {
            pendingSubscriptions.remove(topic);
            subscribedTopics.add(topic);
        }

        //notify listeners only when the topic has no cached update and is no longer pending
        notifyTopicSubscribed(topic);
    }

    @Override
    public void onTopicUnsubscribeError(MIError error, MPLiveTopic topic) {
        // The failed topic stays in subscribedTopics and is recorded in pendingUnsubscriptions
        // before the error listeners run.
        pendingUnsubscriptions.add(topic);
        List<OnTopicUnsubscribeErrorListener> safeListeners;
        synchronized (topicUnsubscribeErrorListeners) {
            safeListeners = new ArrayList<>(topicUnsubscribeErrorListeners);
        }
        for (OnTopicUnsubscribeErrorListener listener : safeListeners) {
            listener.onTopicUnsubscribeError(error, topic);
        }
    }

    @Override
    public void onTopicUnsubscribed(MPLiveTopic topic) {
        // Removing from both lists completes the request started in unsubscribeTopic.
        pendingUnsubscriptions.remove(topic);
        subscribedTopics.remove(topic);

        // If no further subscriptions, notify the state listeners.
        if (subscribedTopics.size() == 0) {
            // Posts only when active is false, which connect sets true, so losing the last topic
            // while active notifies nobody here.
            notifyStateChangedAsync();
        }
        List<OnTopicUnsubscribedListener> safeListeners;
        synchronized (topicUnsubscribedListeners) {
            safeListeners = new ArrayList<>(topicUnsubscribedListeners);
        }
        for (final OnTopicUnsubscribedListener listener : safeListeners) {
            listener.onTopicUnsubscribed(topic);
        }
    }

    // region Listener setters
    public void setOnErrorListener(OnErrorListener listener) {
        // The contains check and add run under one lock, so registering the same listener (by
        // equals) twice keeps one entry.
        synchronized (errorListeners) {
            if (!errorListeners.contains(listener)) {
                errorListeners.add(listener);
            }
        }
    }

    public void setOnLiveDataManagerStateChangedListener(OnLiveDataManagerStateChangedListener listener) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void setOnReceivedLiveUpdateListener(OnReceivedLiveUpdateListener listener) {
        synchronized (liveUpdateListeners) {
            if (!liveUpdateListeners.contains(listener)) {
                liveUpdateListeners.add(listener);
            }
        }
    }

    public void setOnTopicSubscribeErrorListener(OnTopicSubscribeErrorListener listener) {
        synchronized (topicSubscribeErrorListeners) {
            if (!topicSubscribeErrorListeners.contains(listener)) {
                topicSubscribeErrorListeners.add(listener);
            }
        }
    }

    public void setOnTopicSubscribedListener(OnTopicSubscribedListener listener) {
        synchronized (topicSubscribedListeners) {
            if (!topicSubscribedListeners.contains(listener)) {
                topicSubscribedListeners.add(listener);
            }
        }
    }

    public void setOnTopicUnsubscribeErrorListener(OnTopicUnsubscribeErrorListener listener) {
        synchronized (topicUnsubscribeErrorListeners) {
            if (!topicUnsubscribeErrorListeners.contains(listener)) {
                topicUnsubscribeErrorListeners.add(listener);
            }
        }
    }

    public void setOnTopicUnsubscribedListener(OnTopicUnsubscribedListener listener) {
        synchronized (topicUnsubscribedListeners) {
            if (!topicUnsubscribedListeners.contains(listener)) {
                topicUnsubscribedListeners.add(listener);
            }
        }
    }
    // endregion

    // region Private methods
    private LiveDataManager(Application application) {
        // Delegates first so activityCallbacks exists before it is registered with the
        // Application.
        this();
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    private LiveDataManager() {
        // The listener is set on the client here, before any connect call, so no callback can be
        // missed.
        subscriptionClient = new MqttSubscriptionClient();
        ((MqttSubscriptionClient) subscriptionClient).setSubscriptionListener(this);

        // Each list is synchronized because listeners can be added from any thread while callbacks
        // copy the lists.
        stateListeners = Collections.synchronizedList(new ArrayList<OnLiveDataManagerStateChangedListener>(1));
        liveUpdateListeners = Collections.synchronizedList(new ArrayList<OnReceivedLiveUpdateListener>(1));
        topicSubscribedListeners = Collections.synchronizedList(new ArrayList<OnTopicSubscribedListener>(1));
        topicSubscribeErrorListeners = Collections.synchronizedList(new ArrayList<OnTopicSubscribeErrorListener>(1));
        topicUnsubscribedListeners = Collections.synchronizedList(new ArrayList<OnTopicUnsubscribedListener>(1));
        topicUnsubscribeErrorListeners = Collections.synchronizedList(new ArrayList<OnTopicUnsubscribeErrorListener>(1));
        errorListeners = Collections.synchronizedList(new ArrayList<OnErrorListener>(1));

        activityCallbacks = new MapConfig(this);

        // Set here, so the no-argument initialize also marks the manager ready, but without
        // lifecycle callbacks or an apiKey.
        initialized = true;

        // Registers the deserializers the parser needs for fetched and pushed payloads; each
        // construction registers them again.
        MPJsonParser.registerTypeAdapter(ActiveLiveDataModel.class, new ActiveLiveDataModel.ActiveLiveDataModelDeserializer());
        MPJsonParser.registerTypeAdapter(CiscoDNAEntry.class, new CiscoDNAEntry.CiscoDNAEntryDeserializer());
        MPJsonParser.registerTypeAdapter(LiveUpdate.class, new LiveUpdate.LiveUpdateDeserializer());
    }

    /**
     * Skips lifecycle registration and leaves apiKey as it was.
     */
    public static void initialize() {
        instance = new LiveDataManager();
    }

    /**
     * Venue location sources win: the single global source is checked only when the venue list is
     * empty, sources of other types are skipped, and the result may be empty.
     */
    private List<MPQuadaRixLiveLocationSource> findLiveLocationSources() {
        List<MPQuadaRixLiveLocationSource> result = new ArrayList<>(1);
        if (!QuadaRix.getQuadaRixVenueLocationSources().isEmpty()) {
            for (MPLocationSource source : QuadaRix.getQuadaRixVenueLocationSources()) {
                if (source instanceof MPQuadaRixLiveLocationSource) {
                    result.add((MPQuadaRixLiveLocationSource) source);
                }
            }
        } else {
            MPLocationSource liveLocationSource = QuadaRix.getQuadaRixLocationSource();
            if (liveLocationSource instanceof MPQuadaRixLiveLocationSource) {
                result.add((MPQuadaRixLiveLocationSource) liveLocationSource);
            }

        }
        return result;
    }

    /**
     * A failure is reported as NETWORK_ERROR straight to the error listeners, not through onError,
     * so it never triggers a reconnect; active is left unchanged.
     */
    private void disconnectClient() {
        try {
            subscriptionClient.disconnect();
        } catch (Exception e) {
            List<OnErrorListener> safeListeners;
            synchronized (errorListeners) {
                safeListeners = new ArrayList<>(errorListeners);
            }
            for (OnErrorListener listener : safeListeners) {
                listener.onError(new MIError(MIError.NETWORK_ERROR, "Could not disconnect to Live Data"));
            }

            e.printStackTrace();
        }
    }

    /**
     * Any exception that escapes connect is reported as a failed connection.
     */
    private void reconnect() {
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
            List<OnErrorListener> safeListeners;
            synchronized (errorListeners) {
                safeListeners = new ArrayList<>(errorListeners);
            }
            for (OnErrorListener listener : safeListeners) {
                listener.onError(new MIError(MIError.LIVEDATA_CONNECTION_FAILED, "Could not connect to Live Data"));
            }
        }
    }

    /**
     * Copies the list so the loop is not disturbed by callbacks changing it; force is false, so
     * fetches carry the since-timestamp, and all topics enter pendingFetchTopics but not
     * pendingSubscriptions.
     */
    private void resubscribeAll() {
        subscribeTopicList(new ArrayList<>(subscribedTopics), false);
    }

    /**
     * The parameter is the requested topic list and hides the field of the same name; updates are
     * merged newest-first by the topic LiveTopicMatcher derives, so a cached entry stamped 300
     * survives a fetched one stamped 250.
     */
    private void handleSubscribeResponse(List<MPLiveTopic> subscribedTopics, List<LiveUpdate> updates) {
        for (LiveUpdate update : updates) {
            LiveTopic liveUpdateTopic = LiveTopicMatcher.topicFor(update);
            if (latestUpdates.containsKey(liveUpdateTopic)) {
                LiveUpdate cachedUpdate = latestUpdates.get(liveUpdateTopic);
                // test if we already have a newer live data update cached for at topic
                // when cached update timestamp is > update-timestamp we have a newer update so we just skip the newly received update since we don't need it
                if (cachedUpdate.getLastModifiedTimestamp() > update.getLastModifiedTimestamp()) {
                    continue;
                }
            }
            latestUpdates.put(liveUpdateTopic, update);
        }
        // Each requested topic leaves the fetch set before notifyTopicSubscribed, so the callback
        // reflects this response.
        for (MPLiveTopic topic : subscribedTopics) {
            pendingFetchTopics.remove(topic);
            notifyTopicSubscribed(topic);
        }

        // Flushes only when every outstanding fetch, including those from other concurrent
        // requests, has finished.
        if (pendingFetchTopics.size() == 0) {
            notifyAllLatestUpdates();
        }
    }

    /**
     * Same merge as handleSubscribeResponse, for a single fetched topic.
     */
    private void handleTopicResponse(MPLiveTopic topic, List<LiveUpdate> updates) {
        for (LiveUpdate update : updates) {
            LiveTopic liveUpdateTopic = LiveTopicMatcher.topicFor(update);
            if (latestUpdates.containsKey(liveUpdateTopic)) {
                LiveUpdate cachedUpdate = latestUpdates.get(liveUpdateTopic);
                // test if we already have a newer live data update cached for at topic
                // when cached update timestamp is > update-timestamp we have a newer update so we just skip the newly received update since we don't need it
                if (cachedUpdate.getLastModifiedTimestamp() > update.getLastModifiedTimestamp()) {
                    continue;
                }
            }
            latestUpdates.put(liveUpdateTopic, update);
        }

        pendingFetchTopics.remove(topic);
        notifyTopicSubscribed(topic);

        if (pendingFetchTopics.size() == 0) {
            notifyAllLatestUpdates();
        }
    }

    /**
     * The watermark is treated as seconds: with a watermark of 1,000 s (1,000,000 ms) and a clock
     * at 1,700,000 ms the gap is 700,000 ms, above 600,000, so it is stale; an unset watermark (0
     * or below) is always stale.
     */
    private boolean isStale() {
        // check if timestamp is older than 10 minutes (600000 ms  = 600 sec = 10 min)
        return (lastModifiedTimestamp <= 0 || ((System.currentTimeMillis() - lastModifiedTimestamp * 1000) > 600_000));
    }

    /**
     * Unsubscribed topics are marked pending under the subscribedTopics lock, then the client
     * connects, one fetch covers all topics and each is subscribed on the client.
     */
    private void subscribeTopicList(List<MPLiveTopic> topics, boolean force) {
        synchronized (subscribedTopics) {
            for (MPLiveTopic liveTopic : topics) {
                if (!subscribedTopics.contains(liveTopic)) {
                    pendingSubscriptions.add(liveTopic);
                }
            }
        }

        // connect catches its own failures, so fetching and subscribing are still attempted after
        // a failed connect.
        connect();
        try {
            requestTopics(topics, force);

            for (MPLiveTopic topic : topics) {
                subscriptionClient.subscribeTopic(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (MPLiveTopic topic : topics) {
                pendingFetchTopics.remove(topic);
                onTopicSubscribeError(new MIError(MIError.LIVEDATA_SUBSCRIPTION_FAILED, e.getMessage()), topic);
            }
            if (pendingFetchTopics.isEmpty()) {
                notifyAllLatestUpdates();
            }
        }
    }

    /**
     * Unlike subscribeTopicList, a synchronous failure here goes straight to the subscribe-error
     * listeners rather than through onTopicSubscribeError.
     */
    private void subscribeSingleTopic(MPLiveTopic topic, boolean force) {

        if (!subscribedTopics.contains(topic)) {
            pendingSubscriptions.add(topic);
        }
        connect();
        try {
            requestTopic(topic, force);
            subscriptionClient.subscribeTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
            List<OnTopicSubscribeErrorListener> safeListeners;
            synchronized (topicSubscribeErrorListeners) {
                safeListeners = new ArrayList<>(topicSubscribeErrorListeners);
            }
            for (OnTopicSubscribeErrorListener listener : safeListeners) {
                listener.onTopicSubscribeError(new MIError(MIError.LIVEDATA_SUBSCRIPTION_FAILED, e.getMessage()), topic);
            }
        }
    }

    /**
     * Sets active first, so errors the client reports during the attempt let onError retry; when
     * already connected this only sets active.
     */
    private void connect() {
        try {
            active = true;
            if (!subscriptionClient.isConnected()) {
                // A stale cache forces the client connect and skips resubscribing; a fresh one
                // resubscribes known topics with since-timestamps.
                final boolean shouldForce = isStale();
                subscriptionClient.connect(shouldForce);
                // when the cached data is not stale the known topics are subscribed again
                if (!shouldForce) {
                    resubscribeAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            List<OnErrorListener> safeListeners;
            synchronized (errorListeners) {
                safeListeners = new ArrayList<>(errorListeners);
            }
            for (OnErrorListener listener : safeListeners) {
                listener.onError(new MIError(MIError.LIVEDATA_CONNECTION_FAILED, "Could not connect to Live Data"));
            }
        }
    }

    /**
     * Location sources get the whole cache as one batch, while each listener gets every entry
     * separately; the cache is not cleared, so every flush resends all entries.
     */
    private void notifyAllLatestUpdates() {
        ArrayList<LiveUpdate> updates = new ArrayList<>(latestUpdates.values());

        List<MPQuadaRixLiveLocationSource> list = findLiveLocationSources();
        for (MPQuadaRixLiveLocationSource liveLocationSource : list) {
            if (liveLocationSource != null) {
                liveLocationSource.applyUpdates(updates);
            }
        }

        List<OnReceivedLiveUpdateListener> safeListeners;
        synchronized (liveUpdateListeners) {
            safeListeners = new ArrayList<>(liveUpdateListeners);
        }
        for (final OnReceivedLiveUpdateListener listener : safeListeners) {
            for (Map.Entry<MPLiveTopic, LiveUpdate> entry : latestUpdates.entrySet()) {
                // The watermark is advanced inside the listener loop, so with no listeners a flush
                // leaves it unchanged.
                updateLastTimestamp(entry.getValue().getLastModifiedTimestamp());
                listener.onLiveUpdateReceived(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * For example, a fetch that completes before the client confirms leaves the topic in
     * pendingSubscriptions, so nothing fires; the later onTopicSubscribed removes it and fires,
     * unless an update is cached for that topic.
     */
    private void notifyTopicSubscribed(final MPLiveTopic topic) {
        //notify listeners only when the topic has no cached update and is no longer pending
        if (!latestUpdates.containsKey(topic) && !pendingSubscriptions.contains(topic)) {
            List<OnTopicSubscribedListener> safeListeners;
            synchronized (topicSubscribedListeners) {
                safeListeners = new ArrayList<>(topicSubscribedListeners);
            }
            for (final OnTopicSubscribedListener listener : safeListeners) {
                listener.onTopicSubscribed(topic);
            }
        }
    }

    /**
     * Public subscribeTopic passes true, so its fetch never carries a since-timestamp.
     */
    private void requestTopic(final MPLiveTopic topic, boolean forceUpdateAll) {
        if (!pendingFetchTopics.contains(topic)) {
            pendingFetchTopics.add(topic);
        }
        String topicPath = topic.topicString();
        String lastModifiedTimestamp = null;
        // The since-timestamp is sent only when not forced and a watermark exists;
        // SimpleDateFormat uses the default time zone, since the pattern has no zone.
        if (!forceUpdateAll && this.lastModifiedTimestamp > 0) {
            lastModifiedTimestamp = dateFormat.format(new Date(this.lastModifiedTimestamp));
        }
        //CiscoDNA topics are not fetched from the backend
        if (topic instanceof CiscoDNATopic) {
            // These topics complete synchronously with an empty result, which can trigger the
            // cache flush right away.
            handleTopicResponse(topic, new ArrayList<>());
            return;
        }
        LiveDataClient client = new LiveDataClient();
        // The callback runs later, so pendingFetchTopics stays filled until it arrives.
        client.fetchLiveUpdates(topicPath, lastModifiedTimestamp, (liveUpdates, miError) -> {
            if (miError != null) {
                handleTopicFailure(topic);
            } else {
                handleTopicResponse(topic, liveUpdates);
            }
        });
    }

    /**
     * Drops the pending fetch, unsubscribes an already subscribed topic, then reports through
     * onTopicSubscribeError, which also clears pendingSubscriptions.
     */
    private void handleTopicFailure(final MPLiveTopic topic) {
        pendingFetchTopics.remove(topic);
        // If topic was already subscribed then we
        // unsubscribe topic

        if (subscribedTopics.contains(topic)) {
            unsubscribeTopic(topic);
        }

        onTopicSubscribeError(new MIError(MIError.LIVEDATA_SUBSCRIPTION_FAILED, "Failed to subscribe to topic"), topic);
    }

    /**
     * One postTopics call covers the whole list, so all topics share a single success or failure.
     */
    private void requestTopics(final List<MPLiveTopic> topics, boolean forceUpdateAll) {

        for (MPLiveTopic topic : topics) {
            if (!pendingFetchTopics.contains(topic)) {
                pendingFetchTopics.add(topic);
            }
        }
        List<String> topicList = new ArrayList<>();
        for (MPLiveTopic topic : topics) {
            topicList.add(topic.topicString());
        }

        String lastModifiedTimestamp = null;
        if (!forceUpdateAll && this.lastModifiedTimestamp > 0) {
            lastModifiedTimestamp = dateFormat.format(new Date(this.lastModifiedTimestamp));
        }
        LiveDataClient client = new LiveDataClient();
        client.postTopics(topicList, lastModifiedTimestamp, (liveUpdates, miError) -> {
            if (miError != null) {
                handleTopicsFailure(topics);
            } else {
                handleSubscribeResponse(topics, liveUpdates);
            }
        });
    }

    /**
     * Each topic of the failed request gets the same treatment as in handleTopicFailure.
     */
    private void handleTopicsFailure(List<MPLiveTopic> topics) {
        for (MPLiveTopic topic : topics) {
            pendingFetchTopics.remove(topic);
            // If topic was already subscribed then we
            // unsubscribe topic

            if (subscribedTopics.contains(topic)) {
                unsubscribeTopic(topic);
            }

            onTopicSubscribeError(new MIError(MIError.LIVEDATA_SUBSCRIPTION_FAILED, "Failed to subscribe to topic"), topic);
        }
    }

    /**
     * Keeps the maximum: after 500, a timestamp of 400 or 500 leaves it at 500.
     */
    private void updateLastTimestamp(long timestamp) {
        if (timestamp > lastModifiedTimestamp) {
            lastModifiedTimestamp = timestamp;
        }
    }

    /**
     * The lambda reads the state when it runs on the main thread, which may be later than this
     * call, and reads it again for each listener.
     */
    private void notifyStateChangedAsync() {
        // Do nothing while still active
        if (active) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            MPDebugLog.LogI(TAG, "ApplicationStateChanged LiveDataManagerState: " + getLiveDataManagerState().toString());
            List<OnLiveDataManagerStateChangedListener> safeListeners;
            synchronized (stateListeners) {
                safeListeners = new ArrayList<>(stateListeners);
            }
            for (final OnLiveDataManagerStateChangedListener listener : safeListeners) {
                listener.onLiveDataManagerStateChanged(getLiveDataManagerState());
            }
        });
    }

    /**
     * Does not clear active, so whether onError retries still depends on the application state
     * callback.
     */
    public static void disconnect(LiveDataManager instance) {
        instance.disconnectClient();
    }

    public static void resume(LiveDataManager instance) {
        instance.reconnectAndResubscribe();
    }

    /**
     * connect may already resubscribe when the cache is fresh, and resubscribeAll then runs again,
     * so topics can be requested twice.
     */
    private void reconnectAndResubscribe() {
        active = true;
        connect();
        resubscribeAll();
    }


    /**
     * Throws until either initialize overload has run.
     */
    public static LiveDataManager getInstance() {
        if (!initialized) {
            throw new IllegalStateException("LiveDataManager hasn't been initialized yet");
        }
        return instance;
    }

    // endregion

    // region Public methods
    public String getApiKey() {
        // Null when only the no-argument initialize has run.
        return apiKey;
    }

    /**
     * Subscribes to a single topic.
     */
    public void subscribeTopic(MPLiveTopic topic) {
        // Forced, so the fetch returns the full current data rather than changes since the
        // watermark.
        subscribeSingleTopic(topic, true);
    }

    /**
     * Subscribes to a list of topics.
     */
    public void subscribeTopics(List<MPLiveTopic> topics) {
        // Forced like subscribeTopic, using one fetch for the whole list.
        subscribeTopicList(topics, true);
    }

    /**
     * Unsubscribes a topic if it is currently subscribed.
     */
    public void unsubscribeTopic(MPLiveTopic topic) {
        // Topics not yet confirmed are ignored; removal from subscribedTopics waits for
        // onTopicUnsubscribed, and a synchronous failure leaves the topic in
        // pendingUnsubscriptions.
        if (subscribedTopics.contains(topic)) {
            pendingUnsubscriptions.add(topic);
            try {
                subscriptionClient.unsubscribeTopic(topic);
            } catch (Exception e) {
                e.printStackTrace();
                List<OnTopicUnsubscribeErrorListener> safeListeners;
                synchronized (topicUnsubscribeErrorListeners) {
                    safeListeners = new ArrayList<>(topicUnsubscribeErrorListeners);
                }
                for (OnTopicUnsubscribeErrorListener listener : safeListeners) {
                    listener.onTopicUnsubscribeError(new MIError(MIError.LIVEDATA_UNSUBSCRIPTION_FAILED, e.getMessage()), topic);
                }
            }
        }
    }
    // endregion
}
