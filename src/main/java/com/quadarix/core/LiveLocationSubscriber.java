/*
 * Keeps live-data topic subscriptions in step with what the map camera shows, and turns received
 * live updates into marker badges and listener calls. When online, the constructor fetches the
 * active live data model at once; otherwise it registers a network callback that fetches the model
 * later. Until the model arrives, liveDataReady stays false and badge refreshes do nothing. Each
 * camera IDLE event starts a background pass: refreshVisibleBadges badges the current markers,
 * then subscribeDomains compares each domain's topic list with criteria built from visible
 * buildings and marker locations. Updates from LiveDataManager reach dispatchLiveUpdate, which
 * calls the listener for the topic's domain.
 */
package com.quadarix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPLatLngBounds;
import com.quadarix.core.models.MPVisibleRegion;
import com.quadarix.livedata.ActiveLiveDataModel;
import com.quadarix.livedata.AvailabilityProperty;
import com.quadarix.livedata.LiveDataManager;
import com.quadarix.livedata.LiveTopicCriteria;
import com.quadarix.livedata.LiveUpdate;
import com.quadarix.livedata.MPLiveTopic;
import com.quadarix.livedata.OccupancyProperty;

import quarino.AnalyticsEvent;
import quarino.LogDomain;
import log.model.LogEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LiveLocationSubscriber {

    static final String TAG = "p0";

    /**
     * Background colour for the numeric badge drawn only when a location has both occupancy and
     * availability updates. The single-domain badges pass null instead.
     */
    private static final int badgeColor = Color.parseColor("#ad5f00");
    /**
     * Static, so every subscriber builds criteria with the same id. The constructor and
     * onDataSetChanged set it only when a data set exists, so it stays null until one is loaded.
     */
    private static String datasetId;

    private final MapHost quadaRixView;
    private final MapViewController locationRepository;
    private final MapEventHub cameraEvents;

    /**
     * Captured from the navigator in refreshVisibleBadges and read by both building-criteria
     * builders. Criteria therefore always use the floor seen at the last refresh.
     */
    private int floorIndex;

    /**
     * Each domain's list has two roles. Null means the domain is not subscribed. A list, even an
     * empty one, means it is subscribed and holds the topics currently subscribed in
     * LiveDataManager. subscribeDomain creates a list, clearDomainTopics sets it back to null, and
     * unsubscribeAll only empties it.
     */
    private List availabilityTopics = null;
    private List occupancyTopics = null;
    private List positionTopics = null;
    private List temperatureTopics = null;
    private List countTopics = null;
    private List co2Topics = null;
    private List humidityTopics = null;
    /**
     * Holds the merged topics once every active domain has a list. It is built once and cleared
     * when a domain is unsubscribed.
     */
    private List anyTopics = null;

    /**
     * Each listener is set by subscribeDomain and cleared by clearDomainTopics. A non-null
     * listener also stops attachLiveBadge from drawing that domain's badge.
     */
    private OnLiveLocationUpdateListener availabilityListener = null;
    private OnLiveLocationUpdateListener occupancyListener = null;
    private OnLiveLocationUpdateListener positionListener = null;
    private OnLiveLocationUpdateListener temperatureListener = null;
    private OnLiveLocationUpdateListener countListener = null;
    private OnLiveLocationUpdateListener co2Listener = null;
    private OnLiveLocationUpdateListener humidityListener = null;

    /**
     * Buildings inside the camera bounds at the last refresh; buildVisibleBuildingCriteria picks
     * from these.
     */
    private List buildings = new ArrayList();
    private ActiveLiveDataModel liveDataModel = null;


    /**
     * Gates refreshVisibleBadges and the per-domain branch of subscribeDomains. Set true once the
     * model arrives, through onLiveDataModelSet or the network callback.
     */
    private boolean liveDataReady = false;

    /**
     * Package-visible so NetworkAvailabilityCallback can unregister this exact instance once the
     * model has been received.
     */
    ConnectivityManager.NetworkCallback networkCallback = new NetworkAvailabilityCallback(this);
    private final LiveDataManager liveDataManager;

    public LiveLocationSubscriber(MapHost mapHost, MapViewController mapViewController, MapEventHub mapEventHub) {
        liveDataManager = LiveDataManager.getInstance();

        if (QuadaRix.getDataSet() != null) {
            datasetId = QuadaRix.getDataSet().getId();
        }

        QuadaRix.addOnQuadaRixReadyListener(new QuadaRixReadyAdapter());

        quadaRixView = mapHost;
        cameraEvents = mapEventHub;
        locationRepository = mapViewController;

        // Offline, the fetch waits for the first Wi-Fi or cellular network. With no context,
        // neither path runs, and liveDataReady stays false until setLiveDataReady is called.
        if (QuadaRix.isOnline()) {
            liveDataManager.getActiveLiveData(new FileDataCallback(this));
        } else {
            if (QuadaRix.getContext() != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) QuadaRix.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                NetworkRequest networkRequest = builder.build();
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        }

        // Runs last, after the view, controller and event hub fields are assigned, because the
        // camera and live-update callbacks use them. Listeners are registered whether or not a
        // model has been requested yet.
        registerListeners();
    }

    /**
     * Each reset helper marks its domain as subscribed by assigning a fresh empty list. Topics
     * held by a previous list are dropped from this object without being unsubscribed here.
     */
    private void resetAvailabilityTopics() {
        availabilityTopics = new ArrayList();
    }

    private void resetCo2Topics() {
        co2Topics = new ArrayList();
    }

    private void resetCountTopics() {
        countTopics = new ArrayList();
    }

    private void resetHumidityTopics() {
        humidityTopics = new ArrayList();
    }

    private void refreshLocations() {
        locationRepository.isReady();
    }

    private void registerListeners() {

        // Camera events feed onCameraEvent, and topic updates from the manager feed
        // dispatchLiveUpdate.
        cameraEvents.addCameraListener(this::onCameraEvent);
        liveDataManager.setOnReceivedLiveUpdateListener(this::dispatchLiveUpdate);
        cameraEvents.setWillUpdateListener(new MapCallbackAdapter(this));
    }

    /**
     * The error argument is ignored. The old id is kept when no data set is loaded.
     */
    private static void updateDataSetId(MIError unused) {
        if (QuadaRix.getDataSet() != null) {
            datasetId = QuadaRix.getDataSet().getId();
        }
    }

    /**
     * These static entry points let helper callback classes reach private instance methods. Each
     * one only forwards to the given subscriber.
     */
    public static void onDataSetChanged(MIError error) {
        updateDataSetId(error);
    }

    public static void onLocationsUpdated(LiveLocationSubscriber subscriber, List locations) {
        subscriber.refreshBadges(locations);
    }

    public static void onActiveLiveDataReceived(LiveLocationSubscriber subscriber, ActiveLiveDataModel model) {
        subscriber.onLiveDataModelSet(model);
    }

    public static void runVisibleBadgeRefresh(LiveLocationSubscriber subscriber) {
        subscriber.refreshVisibleBadges();
    }

    public static void runLocationRefresh(LiveLocationSubscriber subscriber) {
        subscriber.refreshLocations();
    }

    /**
     * Unsubscribes every topic of one domain, then sets the list to null so allDomainsSubscribed
     * and subscribeDomains treat the domain as unsubscribed. The listener is cleared even when the
     * list was already null. Unknown names, including "any", do nothing.
     */
    private void clearDomainTopics(String domainType) {

        switch (domainType) {
            case "occupancy":
                if (occupancyTopics != null) {
                    for (Object t : occupancyTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    occupancyTopics = null;
                }
                occupancyListener = null;
                break;
            case "co2":
                if (co2Topics != null) {
                    for (Object t : co2Topics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    co2Topics = null;
                }
                co2Listener = null;
                break;
            case "count":
                if (countTopics != null) {
                    for (Object t : countTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    countTopics = null;
                }
                countListener = null;
                break;
            case "temperature":
                if (temperatureTopics != null) {
                    for (Object t : temperatureTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    temperatureTopics = null;
                }
                temperatureListener = null;
                break;
            case "humidity":
                if (humidityTopics != null) {
                    for (Object t : humidityTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    humidityTopics = null;
                }
                humidityListener = null;
                break;
            case "position":
                if (positionTopics != null) {
                    for (Object t : positionTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    positionTopics = null;
                }
                positionListener = null;
                break;
            case "availability":
                if (availabilityTopics != null) {
                    for (Object t : availabilityTopics) {
                        liveDataManager.unsubscribeTopic((MPLiveTopic) t);
                    }
                    availabilityTopics = null;
                }
                availabilityListener = null;
                break;
            default:
        }
    }

    /**
     * Does nothing unless buildings are loaded, the camera has bounds and live data is ready. In
     * that case topics are not synced either.
     */
    private void refreshVisibleBadges() {
        MapSelectionState quadaRixView = this.quadaRixView.getNavigator();
        MapCameraState cameraState = quadaRixView.getCameraState();
        MPLatLngBounds bounds = cameraState.getBounds();
        if (QuadaRix.getBuildings() != null && bounds != null && liveDataReady) {
            // Stored before subscribeDomains because the building-criteria builders read these
            // fields rather than taking parameters.
            buildings = QuadaRix.getBuildings().getBuildingsInBounds(bounds);
            floorIndex = quadaRixView.getFloorIndex();

            // Works on a copy of the markers, because this runs on a background thread. Markers
            // without a bitmap get no badge, but the whole copy, nulls included, still goes to
            // subscribeDomains, where syncTopics skips the nulls.
            ArrayList collection = new ArrayList(locationRepository.getMarkers());

            for (Object iterator : collection) {
                final MPLocation l = (MPLocation) iterator;
                if (l == null || l.getMarkerBitmap() == null) {
                    continue;
                }
                attachLiveBadge(l);
            }

            subscribeDomains(collection);
        }
    }

    /**
     * Sets only the model and leaves liveDataReady as it was. NetworkAvailabilityCallback calls
     * setLiveDataReady right after this.
     */
    public void setLiveDataModel(ActiveLiveDataModel model) {
        liveDataModel = model;
    }

    public LiveDataManager getLiveDataManager() {
        return liveDataManager;
    }

    public void onCameraIdle() {
        onCameraEvent(MPCameraEvent.IDLE);
    }

    /**
     * Unlike unsubscribe, this empties the lists but leaves them non-null and keeps the listeners.
     * Every domain stays subscribed, so the next IDLE sync subscribes the visible topics again,
     * and the merged mode also continues with its empty list.
     */
    public void unsubscribeAll() {
        if (availabilityTopics != null) {
            for (Object t : availabilityTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            availabilityTopics.clear();
        }

        if (occupancyTopics != null) {
            for (Object t : occupancyTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            occupancyTopics.clear();
        }

        if (positionTopics != null) {
            for (Object t : positionTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            positionTopics.clear();
        }

        if (temperatureTopics != null) {
            for (Object t : temperatureTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            temperatureTopics.clear();
        }

        if (countTopics != null) {
            for (Object t : countTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            countTopics.clear();
        }

        if (co2Topics != null) {
            for (Object t : co2Topics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            co2Topics.clear();
        }

        if (humidityTopics != null) {
            for (Object t : humidityTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            humidityTopics.clear();
        }

        if (anyTopics != null) {
            for (Object t : anyTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            anyTopics.clear();
        }
    }

    /**
     * Unlike setLiveDataModel, this also opens the readiness gate.
     */
    private void onLiveDataModelSet(ActiveLiveDataModel model) {
        liveDataModel = model;
        liveDataReady = true;
    }

    /**
     * Merged mode starts once every domain type of the model has a list. Example: the model lists
     * occupancy and availability and both are subscribed, so 2 equals 2. From then on, one "any"
     * list without a domain type replaces the per-domain lists.
     */
    private void subscribeDomains(List locations) {

        if (allDomainsSubscribed()) {
            if (anyTopics == null) {
                // Built only once. collectAllTopics moves the per-domain topics into it and leaves
                // those lists empty but non-null, so the count keeps matching and merged mode
                // holds.
                anyTopics = collectAllTopics();
            }

            syncTopics("any", anyTopics, locations);
        } else {

            // Per-domain sync needs the model. A subscribed domain that the model does not list is
            // skipped.
            if (liveDataReady && liveDataModel != null && liveDataModel.getDomainTypes() != null) {
                if (availabilityTopics != null && liveDataModel.getDomainTypes().contains("availability")) {
                    syncTopics("availability", availabilityTopics, locations);
                }

                if (occupancyTopics != null && liveDataModel.getDomainTypes().contains("occupancy")) {
                    syncTopics("occupancy", occupancyTopics, locations);
                }

                if (positionTopics != null && liveDataModel.getDomainTypes().contains("position")) {
                    syncTopics("position", positionTopics, locations);
                }

                if (temperatureTopics != null && liveDataModel.getDomainTypes().contains("temperature")) {
                    syncTopics("temperature", temperatureTopics, locations);
                }

                if (countTopics != null && liveDataModel.getDomainTypes().contains("count")) {
                    syncTopics("count", countTopics, locations);
                }

                if (co2Topics != null && liveDataModel.getDomainTypes().contains("co2")) {
                    syncTopics("co2", co2Topics, locations);
                }

                if (humidityTopics != null && liveDataModel.getDomainTypes().contains("humidity")) {
                    syncTopics("humidity", humidityTopics, locations);
                }
            }

        }

    }

    /**
     * Unknown names return early, with no clearing, no logging and no resync. "any" clears all
     * seven domains, each of which ends up with a null list and no listener.
     */
    public void unsubscribe(String domainType) {

        switch (domainType) {
            case "occupancy":
            case "co2":
            case "count":
            case "temperature":
            case "humidity":
            case "position":
            case "availability":
                clearDomainTopics(domainType);
                break;
            case "any":
                for (final Object o : this.getAllDomainTypes()) {
                    final String type = (String) o;
                    clearDomainTopics(type);
                }
                break;
            default:
                return;
        }

        // Leaving merged mode unsubscribes the combined topics. The IDLE event then lets the
        // remaining domains subscribe one by one on the next pass.
        if (anyTopics != null) {
            for (Object t : anyTopics) {
                liveDataManager.unsubscribeTopic((MPLiveTopic) t);
            }
            anyTopics = null;
            onCameraEvent(MPCameraEvent.IDLE);
        }

        LogEvent event = LogEvent.Companion.create(LogDomain.LiveData, AnalyticsEvent.UnsubscribedToLiveDataUpdates);
        event.putParameter("domain_type", domainType);
        EventLogger.getInstance().logEvent(event);
    }

    public void setLiveDataReady(boolean value) {
        liveDataReady = value;
    }

    /**
     * Runs only after initialization and only when the update's id resolves to a known location.
     * Just the listener for the topic's domain is called. Updates for a domain without a listener
     * are dropped here, and no badge is drawn here.
     */
    private void dispatchLiveUpdate(MPLiveTopic mpLiveTopic, LiveUpdate liveUpdate) {
        if (QuadaRix.isInitialized()) {
            MPLocation currentLocation = QuadaRix.getLocationById(liveUpdate.getId());
            if (currentLocation != null) {
                // Notify listeners.
                if (mpLiveTopic.getDomainType().equals("occupancy") &&
                        occupancyListener != null) {
                    occupancyListener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("availability") &&
                        availabilityListener != null) {
                    availabilityListener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("position") &&
                        positionListener != null) {
                    positionListener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("temperature") &&
                        temperatureListener != null) {
                    temperatureListener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("count") &&
                        countListener != null) {
                    countListener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("co2") &&
                        co2Listener != null) {
                    co2Listener.onLocationReceivedLiveUpdate(currentLocation);
                } else if (mpLiveTopic.getDomainType().equals("humidity") &&
                        humidityListener != null) {
                    humidityListener.onLocationReceivedLiveUpdate(currentLocation);
                }
            }
        }
    }

    /**
     * Badges each location that has at least one live update. If any of them is among the
     * controller's locations, a single refresh is posted to the main thread after 50 ms, however
     * many matched.
     */
    private void refreshBadges(List locations) {
        boolean update = false;
        for (Object location : locations) {
            MPLocation mpLocation = (MPLocation) location;
            if (!mpLocation.getLiveUpdates().isEmpty()) {
                attachLiveBadge(mpLocation);
                if (locationRepository.getLocations().contains(mpLocation)) {
                    update = true;
                }
            }
        }

        if (update) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocations();
                }
            }, 50L);
        }
    }

    /**
     * Unknown domain names count as having no listener.
     */
    private boolean hasListener(String domainType) {
        switch (domainType) {
            case "occupancy":
                return (occupancyListener != null);
            case "co2":
                return (co2Listener != null);
            case "count":
                return (countListener != null);
            case "temperature":
                return (temperatureListener != null);
            case "humidity":
                return (humidityListener != null);
            case "position":
                return (positionListener != null);
            case "availability":
                return (availabilityListener != null);
            default:
                return false;
        }
    }

    private void onCameraEvent(MPCameraEvent mpCameraEvent) {
        if (mpCameraEvent == MPCameraEvent.IDLE) {
            // Badge refresh and topic sync run off the UI thread. Other camera events are ignored,
            // so subscribeDomain sends IDLE to sync a new domain at once.
            ThreadManager.executeInBackground(new DeferredCallback(this, 0));
        }
    }

    /**
     * Synchronized because several IDLE passes can run on background threads and mutate the same
     * list. Desired topics are the visible-building criteria plus one criteria per marker
     * location. Example: the list holds A and B and the desired set is B and C. A is unsubscribed,
     * B is kept, and C is subscribed and appended, giving B and C.
     */
    private synchronized void syncTopics(String domainType, List needsToBeUpdated, List locations) {
        List topicCriterias = buildVisibleBuildingCriteria(domainType);
        for (Object location : locations) {
            if (location == null) {
                continue;
            }
            MPLocation mpLocation = (MPLocation) location;
            topicCriterias.add(buildLocationCriteria(domainType, mpLocation));
        }
        List topicsToRemove = new ArrayList();

        for (final Object o2 : needsToBeUpdated) {
            final MPLiveTopic liveTopic = (MPLiveTopic) o2;
            if (!topicCriterias.contains(liveTopic)) {
                topicsToRemove.add(liveTopic);
            } else {
                topicCriterias.remove(liveTopic);
            }
        }

        for (final Object o : topicsToRemove) {
            final MPLiveTopic mpLiveTopic = (MPLiveTopic) o;
            liveDataManager.unsubscribeTopic(mpLiveTopic);
        }
        // The list is changed in place, so the field that was passed in sees the result without
        // being reassigned.
        needsToBeUpdated.removeAll(topicsToRemove);

        if (topicCriterias.size() > 0) {
            liveDataManager.subscribeTopics(topicCriterias);
            needsToBeUpdated.addAll(topicCriterias);
        }
    }

    /**
     * Moves topics rather than copying them. Source lists are emptied but stay non-null, so they
     * still count in allDomainsSubscribed.
     */
    private List collectAllTopics() {
        List topics = new ArrayList();

        if (availabilityTopics != null) {
            topics.addAll(availabilityTopics);
            availabilityTopics.clear();
        }
        if (occupancyTopics != null) {
            topics.addAll(occupancyTopics);
            occupancyTopics.clear();
        }
        if (positionTopics != null) {
            topics.addAll(positionTopics);
            positionTopics.clear();
        }

        if (temperatureTopics != null) {
            topics.addAll(temperatureTopics);
            temperatureTopics.clear();
        }

        if (countTopics != null) {
            topics.addAll(countTopics);
            countTopics.clear();
        }

        if (co2Topics != null) {
            topics.addAll(co2Topics);
            co2Topics.clear();
        }

        if (humidityTopics != null) {
            topics.addAll(humidityTopics);
            humidityTopics.clear();
        }

        return topics;
    }

    /**
     * Tells whether every domain type of the active live data model has its own topic list
     *
     * @return true when the number of domain topic lists equals the number of active domain types
     */
    private boolean allDomainsSubscribed() {
        // A null list counts as unsubscribed, and an empty list counts as subscribed. Example: the
        // model has occupancy, co2 and count; after subscribing occupancy and co2 the count is 2,
        // so false; adding count makes it 3, so true.
        int domains = 0;

        if (availabilityTopics != null) {
            domains++;
        }
        if (positionTopics != null) {
            domains++;
        }
        if (occupancyTopics != null) {
            domains++;
        }
        if (temperatureTopics != null) {
            domains++;
        }
        if (countTopics != null) {
            domains++;
        }
        if (co2Topics != null) {
            domains++;
        }
        if (humidityTopics != null) {
            domains++;
        }

        return liveDataModel != null && (liveDataModel.getDomainTypes().size() == domains);
    }

    /**
     * Each call gives the domain a fresh empty list and sets its listener. "any" recurses over all
     * seven domains with the same listener and logging off; each recursion sends IDLE. The outer
     * call then logs "any" once and sends IDLE again. Unknown names return without logging or
     * IDLE.
     */
    public void subscribeDomain(String domainType, boolean trackEvent, OnLiveLocationUpdateListener listener) {

        switch (domainType) {
            case "occupancy":
                resetOccupancyTopics();
                occupancyListener = listener;
                break;
            case "co2":
                resetCo2Topics();
                co2Listener = listener;
                break;
            case "count":
                resetCountTopics();
                countListener = listener;
                break;
            case "temperature":
                resetTemperatureTopics();
                temperatureListener = listener;
                break;
            case "humidity":
                resetHumidityTopics();
                humidityListener = listener;
                break;
            case "position":
                resetPositionTopics();
                positionListener = listener;
                break;
            case "availability":
                resetAvailabilityTopics();
                availabilityListener = listener;
                break;
            case "any":
                for (final Object o : this.getAllDomainTypes()) {
                    final String type = (String) o;
                    subscribeDomain(type, false, listener);
                }
                break;
            default:
                return;
        }

        if (trackEvent) {

            LogEvent event = LogEvent.Companion.create(LogDomain.LiveData, AnalyticsEvent.SubscribedToLiveDataUpdates);
            event.putParameter("domain_type", domainType);
            EventLogger.getInstance().logEvent(event);
        }

        onCameraEvent(MPCameraEvent.IDLE);
    }

    private void resetPositionTopics() {
        positionTopics = new ArrayList();
    }

    private void resetOccupancyTopics() {
        occupancyTopics = new ArrayList();
    }

    private void resetTemperatureTopics() {
        temperatureTopics = new ArrayList();
    }

    /**
     * Returns a new list on each call. Its order sets the order in which the "any" loops subscribe
     * and clear domains.
     */
    public List getAllDomainTypes() {
        final List result = new ArrayList();
        result.add("availability");
        result.add("occupancy");
        result.add("humidity");
        result.add("temperature");
        result.add("co2");
        result.add("count");
        result.add("position");
        return result;
    }

    /**
     * Looks the floor up in the floor map by the stored floorIndex. Returns null when the building
     * has no floor at that index. For "any", no domain type is set, so the criteria covers every
     * domain on that floor.
     */
    private LiveTopicCriteria buildBuildingCriteria(String domainType, MPBuilding building) {
        LiveTopicCriteria result = null;

        Map<Integer, MPFloor> floorMap = building.getFloorMap();
        MPFloor floor = floorMap.get(floorIndex);

        if (floor != null) {

            if (domainType.equals("any")) {
                result = LiveTopicCriteria.getBuilder(datasetId)
                        .setBuildingId(building.getId())
                        .setFloorId(floor.getFloorId())
                        .build();
            } else {
                result = LiveTopicCriteria.getBuilder(datasetId)
                        .setBuildingId(building.getId())
                        .setFloorId(floor.getFloorId())
                        .setDomainType(domainType)
                        .build();
            }

        }

        return result;
    }

    /**
     * One criteria per location, with no domain type for "any" and the given type otherwise.
     */
    private LiveTopicCriteria buildLocationCriteria(final String domainType, final MPLocation location) {
        LiveTopicCriteria result;

        if (domainType.equals("any")) {
            result = LiveTopicCriteria.getBuilder(datasetId)
                    .setLocationId(location.getLocationId())
                    .build();
        } else {
            result = LiveTopicCriteria.getBuilder(datasetId)
                    .setLocationId(location.getLocationId())
                    .setDomainType(domainType)
                    .build();
        }

        return result;
    }

    /**
     * Draws nothing unless the display rule manager and a rule for the location exist.
     */
    private void attachLiveBadge(MPLocation mPLocation) {

        if (QuadaRix.getInternal().getDisplayRuleManager().get() != null) {
            final Bitmap badge;

            if (mPLocation != null) {

                LoadedPipeline manager = (LoadedPipeline) QuadaRix.getInternal().getDisplayRuleManager().get();

                MPDisplayRule rule = manager.getLocationRule(mPLocation);
                if (rule != null) {

                    int badgeWidth = 30;
                    int badgeHeight = 30;

                    if (rule.getIconWidth() != null && rule.getIconHeight() != null) {
                        // Badge size is half the rule's icon size, never below 30. Example: an 80
                        // by 40 icon gives a 40 by 30 badge, and with no icon size it stays 30 by
                        // 30.
                        badgeWidth = Math.max(rule.getIconWidth() / 2, badgeWidth);
                        badgeHeight = Math.max(rule.getIconHeight() / 2, badgeHeight);
                    }

                    TextPaint textPaint = new TextPaint();
                    textPaint.setAntiAlias(true);
                    textPaint.setTextSize(28);
                    textPaint.setTypeface(Typeface.createFromFile("/system/fonts/DroidSans.ttf"));
                    textPaint.setColor(Color.WHITE);

                    LiveUpdate o = null;
                    LiveUpdate a = null;

                    // A domain that has a listener is skipped here, so it gets no badge.
                    if (!hasListener("occupancy")) {
                        o = mPLocation.getLiveUpdate("occupancy");
                    }

                    if (!hasListener("availability")) {
                        a = mPLocation.getLiveUpdate("availability");
                    }

                    // Both updates present. Available with 0 people gives the available badge.
                    // Available with 3 people gives a numeric 3 on badgeColor. Unavailable with 0
                    // people gives a numeric 0 on badgeColor. Unavailable with at least 1 person
                    // gives the unavailable badge.
                    if (o != null && a != null) {

                        AvailabilityProperty availabilityProps = a.getAvailabilityProperty();
                        OccupancyProperty occupancyProps = o.getOccupancyProperties();

                        final boolean available = availabilityProps.isAvailable();
                        if (available) {
                            if (occupancyProps.getNoOfPeople() < 1) {
                                badge = MPLiveBadge.getAvailabilityBadge(badgeWidth, badgeHeight, true);
                            } else {
                                badge = MPLiveBadge.getNaturalNumericBadge(occupancyProps.getNoOfPeople(), textPaint, badgeColor);
                            }
                        } else {
                            if (occupancyProps.getNoOfPeople() < 1) {
                                badge = MPLiveBadge.getNaturalNumericBadge(occupancyProps.getNoOfPeople(), textPaint, badgeColor);
                            } else {
                                badge = MPLiveBadge.getAvailabilityBadge(badgeWidth, badgeHeight, false);
                            }
                        }

                    } else if (o != null) {

                        badge = MPLiveBadge.getNaturalNumericBadge(o.getOccupancyProperties().getNoOfPeople(), textPaint, null);

                    } else if (a != null) {

                        final boolean available = a.getAvailabilityProperty().isAvailable();
                        badge = MPLiveBadge.getAvailabilityBadge(badgeWidth, badgeHeight, available);

                    } else {
                        // Used only when neither occupancy nor availability applies. Precedence
                        // runs temperature, then co2, then humidity, then count, and only the
                        // first one present is drawn.
                        LiveUpdate t = null;
                        LiveUpdate c = null;
                        LiveUpdate c2 = null;
                        LiveUpdate h = null;

                        if (!hasListener("temperature")) {
                            t = mPLocation.getLiveUpdate("temperature");
                        }

                        if (!hasListener("count")) {
                            c = mPLocation.getLiveUpdate("count");
                        }

                        if (!hasListener("co2")) {
                            c2 = mPLocation.getLiveUpdate("co2");
                        }

                        if (!hasListener("humidity")) {
                            h = mPLocation.getLiveUpdate("humidity");
                        }

                        if (t != null) {
                            badge = MPLiveBadge.getTextBadge(t.getTemperatureProperty().getLocalizedString(), textPaint, null);
                        } else if (c2 != null) {
                            badge = MPLiveBadge.getTextBadge(Double.toString(c2.getCO2Property().getPPM()), textPaint, null);
                        } else if (h != null) {
                            badge = MPLiveBadge.getTextBadge(h.getHumidityProperty().getRelativeHumidityString(), textPaint, null);
                        } else if (c != null) {
                            badge = MPLiveBadge.getNaturalNumericBadge(c.getCountProperty().getCount(), textPaint, null);
                        } else {
                            badge = null;
                        }

                    }

                    // The badge is placed at the marker's left-bottom. When no domain matched, the
                    // marker is left as it was.
                    if (badge != null) {
                        mPLocation.addIcon(new MarkerIcon(badge, MPAlign.LEFT_BOTTOM));
                    }
                }
            }
        }

    }

    /**
     * Returns criteria only for visible buildings whose current floor is large on screen. If the
     * projection throws IllegalStateException, the error is logged and an empty list comes back,
     * so syncTopics then uses only location criteria.
     */
    private List buildVisibleBuildingCriteria(String domainType) {
        ArrayList liveTopicCriteriaList = new ArrayList();

        MPVisibleRegion visibleRegion = null;
        try {
            visibleRegion = quadaRixView.getNavigator().getCameraState().getProjection().getVisibleRegion();
        } catch (IllegalStateException e) {
            MPDebugLog.LogE(TAG, "IllegalStateException caught: " + e.getMessage());
        }

        if (visibleRegion != null) {
            ArrayList collection = new ArrayList();
            collection.add(visibleRegion.farLeft);
            collection.add(visibleRegion.farRight);
            collection.add(visibleRegion.nearRight);
            collection.add(visibleRegion.nearLeft);
            // Area of the quadrilateral formed by the four visible-region corners.
            final double visibleArea = GeoMath.area(collection);

            for (Object iterator : new ArrayList(buildings)) {
                MPBuilding building = (MPBuilding) iterator;
                final MPFloor floorByIndex = building.getFloorByIndex(floorIndex);
                if (floorByIndex != null) {
                    final double area = floorByIndex.getGeometry().getArea();
                    // A building counts only if its floor covers at least 5% of the visible area.
                    // Example: with a visible area of 10000, a floor needs an area of at least
                    // 500.
                    if (area >= (visibleArea * 0.05d)) {
                        LiveTopicCriteria criteria = buildBuildingCriteria(domainType, building);
                        if (criteria != null) {
                            liveTopicCriteriaList.add(criteria);
                        }
                    }
                }
            }

        }
        return liveTopicCriteriaList;
    }
}
