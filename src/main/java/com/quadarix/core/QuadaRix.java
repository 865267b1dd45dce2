package com.quadarix.core;

import android.content.Context;

import com.quadarix.core.models.MPMapStyle;

import java.util.List;

/**
 * Android QuadaRix SDK
 *
 * <p>The Android QuadaRix SDK wrapper class.
 *
 */
@SuppressWarnings("unused") // suppress unused methods/fields warnings
public final class QuadaRix {

    /**
     * Tag used to identify this SDK in log output.
     */
    static final String TAG = "QuadaRix";

    public static Context getContext() {
        // Reads the instance without creating it: the internal's constructor loads icons, which
        // read the context again while the instance is still being made.
        QuadaRixInternal internal = instance;
        return internal != null ? internal.getApplicationContext() : null;
    }

    /**
     * Volatile so the double-checked lazy creation in getInternal publishes a fully constructed
     * instance to other threads.
     */
    static volatile QuadaRixInternal instance;

    //region Static Accessors (public)===================================================================//

    /**
     * Flushes the analytics tracker.
     *
     */
    public static void reset() {
        // Only flushes analytics; the internal instance and loaded data stay as they are.
        EventLogger.getInstance().flush();
    }

    /**
     * Add a display rule for a location.
     *
     * @param location    The location.
     * @param displayRule The display rule.
     * @return true if the method succeeds; otherwise false.
     */
    public static boolean addDisplayRuleForLocation(
            MPLocation location,
            MPDisplayRule displayRule) {
        return getInternal().addDisplayRuleForLocation(location, displayRule);
    }

    /**
     * Add listener for updates to all location sources' status.
     *
     * @param listener The listener.
     */
    public static void addLocationSourceOnStatusChangedListener(MPLocationSourceOnStatusChangedListener listener) {
        getInternal().addLocationSourceOnStatusChangedListener(listener);
    }

    /**
     * Add location sources.
     *
     * @param locationSources The location sources.
     * @param listener        The listener pattern where errors are passed.
     */
    public static void addLocationSources(List<MPLocationSource> locationSources, OnResultReadyListener listener) {
        getInternal().addLocationSources(locationSources, listener);
    }

    public static void addOnQuadaRixReadyListener(OnQuadaRixReadyListener listener) {
        getInternal().addOnQuadaRixReadyListener(listener);
    }

    /**
     * Add a listener that gets called when the status of a published venue changes.
     *
     * @param listener The venue listener to add to the components observing venue status
     */
    public static void addOnVenueStatusChangedListener(MPVenueStatusListener listener) {
        getInternal().addOnVenueStatusChangedListener(listener);
    }

    /**
     * Add venues to be synced locally in QuadaRix.
     *
     * @param venues A list of venue identifiers.
     */
    public static void addVenuesToSync(List<String> venues) {
        getInternal().addVenuesToSync(venues);
    }

    /**
     * Apply user roles.
     *
     * @param userRoles The collection of user roles to apply to this session.
     */
    public static void applyUserRoles(List<MPUserRole> userRoles) {
        getInternal().applyUserRoles(userRoles);
    }

    // region Static Accessors (public, internal) =========================================================================================================

    /**
     * Check if the initialization of the QuadaRix SDK has failed.
     *
     * @return true if the initialization has failed; otherwise false
     */
    public static boolean hasInitializationFailed2() {
        return getInternal().hasInitializationFailed();
    }

    /**
     * Determine whether synchronizeContent has been called.
     *
     * @return true if synchronizeContent has been called.
     */
    public static boolean hasSynchronizeContentBeenCalled() {
        return getInternal().hasSynchronizeContentBeenCalled();
    }

    /**
     * Check if the device has offline data available.
     *
     * @return true if offline data is available; otherwise false
     */
    public static boolean checkOfflineDataAvailability() {
        return getInternal().checkOfflineDataAvailability();
    }

    /**
     * Lazily creates the shared QuadaRixInternal instance.
     */
    public static QuadaRixInternal getInternal() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (QuadaRix.class) {
                if (instance == null) {
                    instance = new QuadaRixInternal();
                }
            }
        }
        return instance;
    }

    /**
     * Destroy the QuadaRix SDK.
     */
    public static void destroy() {
        // getInternal creates an instance if none exists, so destroy on an unloaded SDK creates
        // one and then discards it.
        getInternal().destroy();
        // The next call to any accessor lazily creates a fresh, unloaded instance.
        instance = null;
    }

    /**
     * Disable event logging.
     *
     * @param disabled true to disable event logging
     */
    public static void disableEventLogging(boolean disabled) {
        getInternal().disableEventLogging(disabled);
    }

    /**
     * Check if the QuadaRix SDK have been initialized and the data is available.
     *
     * @return true if the SDK is initialized; otherwise false
     */
    public static boolean isInternallyInitialized() {
        return getInternal().iIsInitialized();
    }

    /**
     * Check if the device is online or offline.
     *
     * @return true is the device is online; otherwise false
     */
    public static boolean isOnline() {
        return getInternal().isOnline();
    }

    /**
     * Check if the request for a venue gateway is ongoing in the QuadaRix sync mechanism.
     *
     * @return true if the QuadaRix SDK is ongoing a venue gateway resolve; otherwise false
     */
    public static boolean isResolvingGatewayFromSync() {
        return getInternal().isResolvingGatewayFromSync();
    }

    /**
     * Get the API key currently in use.
     *
     * @return The API key currently in use.
     */
    public static String getAPIKey() {
        return getInternal().getAPIKey();
    }

    /**
     * Get the application configuration from QuadaRix.
     *
     * @return An instance of the application configuration for the current API Key in scope.
     */
    public static MPAppConfig getAppConfig() {
        return getInternal().getAppConfig();
    }

    /**
     * Get a list of the user roles that have been applied to this session.
     *
     * @return List of the user roles that have been applied to this session.
     */
    public static List<MPUserRole> getAppliedUserRoles() {
        return getInternal().getAppliedUserRoles();
    }

    public static String getAuthToken() {
        return getInternal().getAuthToken();
    }

    /**
     * Get authentication details.
     *
     * @param solutionAuthUrl The url from which we fetch user roles from.
     * @param listener        The authentication details listener.
     */
    public static void getAuthenticationDetails(String solutionAuthUrl, OnAuthDetailsReadyListener listener) {
        getInternal().getAuthenticationDetails(solutionAuthUrl, listener);
    }

    /**
     * Get a list of the available languages for the given API Key.
     * @return List of codes identifying the available languages.
     */
    public static List<String> getAvailableLanguages() {
        return getInternal().getAvailableLanguages();
    }

    public static MPBuildingCollection getBuildings() {
        return getInternal().getBuildings();
    }

    public static MPCategoryCollection getCategories() {
        return getInternal().getCategories();
    }

    /**
     * DataSet has a set of properties that describe the data loaded into QuadaRix SDK.
     *
     * @return A datastructure that contains lists of the locations and categories from the solution.
     */
    public static MPDataSet getDataSet() {
        return getInternal().getDataSet();
    }

    /**
     * Get the Default DisplayRule.
     *
     * @return the Default DisplayRule object.
     */
    public static MPDisplayRule getDefaultDisplayRule() {
        return getInternal().getDefaultDisplayRule();
    }

    /**
     * Get the default language set for QuadaRix, for the current API key.
     *
     * @return code identifying the default language.
     */
    public static String getDefaultLanguage() {
        return getInternal().getDefaultLanguage();
    }

    /**
     * Get the DisplayRule object associated with the specified Location.
     *
     * @param location The location to find a DisplayRule for.
     * @return the matching DisplayRule object for the location.
     */
    public static MPDisplayRule getDisplayRule(MPLocation location) {
        return getInternal().getDisplayRule(location);
    }

    /**
     * Get the image provider currently in use for resolving image references.
     *
     * @return MPImageProviderInterface instance currently used by QuadaRix SDK.
     */
    public static MPImageProviderInterface getImageProvider() {
        return getInternal().getImageProvider();
    }

    /**
     * Get the language currently set.
     *
     * @return code identifying the language set.
     */
    public static String getLanguage() {
        return getInternal().getLanguage();
    }

    /**
     * Retrieve a location by id from the dataset
     *
     * @param id the location id
     * @return MPLocation from the dataset that matches the id
     */
    public static MPLocation getLocationById(String id) {
        return getInternal().getLocationById(id);
    }

    /**
     * Fetch all locations from the dataset.
     *
     * @return The list of MPLocations.
     */
    public static List<MPLocation> getLocations() {
        return getInternal().getLocations();
    }

    /**
     * Get locations asynchronously via OnLocationsReadyListener.
     *
     * @param queryObj   The query.
     * @param filterObj  The filter.
     * @param onReadyCb  The listener receiving the locations.
     */
    public static void getLocationsAsync(MPQuery queryObj, MPFilter filterObj, OnLocationsReadyListener onReadyCb) {
        getInternal().getLocationsAsync(queryObj, filterObj, onReadyCb);
    }

    /**
     * Fetch locations from the dataset specified by external Ids.
     *
     * @param externalIds the external ids
     * @return The list of MPLocations.
     */
    public static List<MPLocation> getLocationsByExternalIds(List<String> externalIds) {
        return getInternal().getLocationsByExternalIds(externalIds);
    }

    /**
     * Get the main display rule associated with the Solution loaded into the SDK.
     * @return the main display rule object.
     */
    public static MPDisplayRule getMainDisplayRule() {
        return getInternal().getMainDisplayRule();
    }

    /**
     * Get the map styles defined for this QuadaRix API-key.
     * @return a list of MPMapStyle objects.
     */
    public static List<MPMapStyle> getMapStyles() {
        return getInternal().getMapStyles();
    }

    /**
     * Get the QuadaRix location source.
     */
    public static MPLocationSource getQuadaRixLocationSource() {
        return getInternal().getQuadaRixLocationSource();
    }

    /**
     * Get the location sources that has the type: QUADARIX_VENUE
     */
    public static List<MPLocationSource> getQuadaRixVenueLocationSources() {
        return getInternal().getQuadaRixVenueLocationSources();
    }

    /**
     * Gets the Networking Options for the QuadaRix SDK.
     */
    public static MPNetworkOptions getNetworkOptions() {
        return getInternal().getNetworkOptions();
    }

    /**
     * Get the positionProvider used by QuadaRix.
     *
     * @return the position provider object.
     */
    public static MPPositionProvider getPositionProvider() {
        return getInternal().getPositionProvider();
    }

    /**
     * Get the Solution that matches the API key currently in use.
     *
     * @return The matching MPSolution object.
     */
    public static MPSolution getSolution() {
        return getInternal().getSolution();
    }

    /**
     * Get information related to the solution loaded into the SDK.
     *
     * @return a MPSolutionInfo object.
     */
    @Deprecated(since = "4.1.0")
    @SuppressWarnings("deprecation")
    public static MPSolutionInfo getSolutionInfo() {

        // Returns null instead of failing when the SDK has not been initialized.
        if (!Checks.ensureInitialized()) {

            return null;

        }
        MPSolution solution = getInternal().getSolution();
        // Null when no solution is loaded yet.
        return solution != null ? solution.toSolutionInfo() : null;

    }

    /**
     * Get the venues to be synchronized for use from outside a venue.
     *
     * @return List of venue identifiers.
     */
    public static List<String> getSyncedVenues() {
        return getInternal().getSyncedVenues();
    }

    /**
     * Get the collection of current MPUserRole instances known by QuadaRix.
     *
     * @return The collection of current MPUserRole instances known by QuadaRix.
     */
    public static MPUserRoleCollection getUserRoles() {
        return getInternal().getUserRoles();
    }

    /**
     * Get a collection of Venue currently loaded.
     *
     * @return The collection containing the venues part of a solution.
     */
    public static MPVenueCollection getVenues() {
        return getInternal().getVenues();
    }

    /**
     * Check if the QuadaRix SDK is currently synchronizing content.
     *
     * @return true if the QuadaRix SDK is currently synchronizing content; otherwise false
     */
    public static boolean isSynchronizingContent() {
        return getInternal().isSynchronizingContent();
    }

    /**
     * Resolve the current data key.
     *
     * @return The current data key.
     */
    public static String getCurrentDataKey() {

        return getInternal().resolveCurrentDataKey();

    }

    /**
     * Check if the API key is valid.
     *
     * @return true if the key is valid, otherwise false
     */
    public static boolean isAPIKeyValid() {

        return getInternal().isAPIKeyValid();

    }

    /**
     * Check if the QuadaRix SDK have been initialized.
     *
     * @return true if the QuadaRix initialization has completed; otherwise false
     */
    public static boolean isInitialized() {
        return getInternal().isInitialized();
    }

    public static boolean isOfflineMode() {
        return getInternal().isOfflineMode();
    }

    /**
     * Check if the SDK is ready for use.
     *
     * @return true when ready; otherwise false
     */
    public static boolean isReady() {
        return getInternal().isReady();
    }

    /**
     * Initialize QuadaRix. Any existing instance is destroyed first.
     *
     * @param context  The current Android app Context instance
     * @param apiKey   Your API key.
     * @param listener A listener called when QuadaRix is ready.
     */
    public static void load(Context context, String apiKey, OnQuadaRixReadyListener listener) {
        // Destroying first means listeners, sources and other state registered on the old instance
        // do not carry over to the new load.
        QuadaRix.destroy();
        getInternal().load(context, apiKey, listener);
    }

    /**
     * Remove a display rule for a location.
     *
     * @param location The location.
     * @return true if the method succeeds; otherwise false.
     */
    public static boolean removeDisplayRuleForLocation(MPLocation location) {
        return getInternal().removeDisplayRuleForLocation(location);
    }

    /**
     * Remove a listener for updates to location source status changes.
     *
     * @param listener The listener to remove.
     */
    public static void removeLocationSourceOnStatusChangedListener(MPLocationSourceOnStatusChangedListener listener) {
        getInternal().removeLocationSourceOnStatusChangedListener(listener);
    }

    /**
     * Remove location sources.
     *
     * @param locationSources The location sources to remove.
     * @param listener        The listener pattern.
     */
    public static void removeLocationSources(List<MPLocationSource> locationSources, OnResultReadyListener listener) {
        getInternal().removeLocationSources(locationSources, listener);
    }

    /**
     * Remove an OnQuadaRixReadyListener from the list of listeners to call when QuadaRix is ready.
     *
     * @param listener to remove
     */
    public static void removeOnQuadaRixReadyListener(OnQuadaRixReadyListener listener) {
        getInternal().removeOnQuadaRixReadyListener(listener);
    }

    /**
     * Remove a listener that gets called when the status of a published venue changes.
     *
     * @param listener The venue listener to remove from the components observing venue status.
     */
    public static void removeOnVenueStatusChangedListener(MPVenueStatusListener listener) {
        getInternal().removeOnVenueStatusChangedListener(listener);
    }

    /**
     * Remove venues from the list of venues to synchronize.
     *
     * @param venues The list of venue identifiers for the venues that should not be synchronized.
     */
    public static void removeVenuesToSync(List<String> venues) {
        // Delegates to removeVenuesFromSync; the public name differs from the internal one.
        getInternal().removeVenuesFromSync(venues);
    }

    /**
     * Find address, venue and building near to the specified point, using reverse geocoding.
     *
     * @param point    The point with the coordinates for the location
     * @param listener Pass a listener for receiving the result.
     */
    public static void reverseGeoCode(MPPoint point, OnGeoCodeResultReadyListener listener) {
        getInternal().reverseGeoCode(point, listener);
    }

    // endregion

    /**
     * Sets the auth token.
     *
     * @param authToken the auth token
     */
    public static void setAuthToken(String authToken) {
        getInternal().setAuthToken(authToken);
    }

    /**
     * Set the language for the end-user of the QuadaRix SDK.
     *
     * @param language code of the language to use.
     * @return true if the method succeeded; otherwise false
     */
    public static boolean setLanguage(String language) {
        return getInternal().setLanguage(language);
    }

    /**
     * Set/replace location sources.
     *
     * @param locationSources The location sources to set.
     * @param listener        The listener pattern.
     */
    public static void setLocationSources(List<MPLocationSource> locationSources, OnResultReadyListener listener) {
        getInternal().setLocationSources(locationSources, listener);
    }

    /**
     * Sets the Networking Options for the QuadaRix SDK.
     */
    public static void setNetworkOptions(MPNetworkOptions networkoptions) {
        getInternal().setNetworkOptions(networkoptions);
    }

    /**
     * Set offline mode.
     *
     * @param offlineMode true to use offline data only; false to be online
     */
    public static void setOfflineMode(boolean offlineMode) {
        getInternal().setOfflineMode(offlineMode);
    }

    /**
     * Attach a position provider to QuadaRix SDK.
     *
     * @param mpPositionProvider An instance of a position provider.
     */
    public static void setPositionProvider(MPPositionProvider mpPositionProvider) {
        getInternal().setPositionProvider(mpPositionProvider);
    }

    /**
     * Set listener for event of QuadaRixReady.
     *
     * @param listener A listener with a callback method: onQuadaRixReady().
     */
    public static void setInternalReadyListener(OnQuadaRixReadyListener listener) {
        getInternal().setInternalOnQuadaRixReadyListener(listener);
    }

    /**
     * Synchronize the content of the venues to sync.
     *
     * @param listener The listener called when the synchronization is done.
     */
    public static boolean synchronizeContent(OnSyncDataReadyListener listener) {
        return getInternal().synchronizeContent(listener);
    }

    /**
     * Get a DisplayRule by solution display rule
     */
    public static MPDisplayRule getDisplayRule(MPSolutionDisplayRule solutionDisplayRule) {
        return getInternal().getDisplayRule(solutionDisplayRule);
    }

    /**
     * Get a DisplayRule by name
     */
    public static MPDisplayRule getDisplayRule(String name) {
        return getInternal().getDisplayRule(name);
    }

    /**
     * Load QuadaRix SDK with a list of venues. Any existing instance is destroyed first.
     * @param context  The current Android app Context instance
     * @param apiKey   Your API key.
     * @param venues   List of venues to synchronize.
     * @param listener A listener called when QuadaRix is ready.
     */

    public static void load(Context context, String apiKey, List<String> venues, OnQuadaRixReadyListener listener) {
        // Same reset as the other load overload: the previous instance is destroyed before loading
        // with the given venues.
        QuadaRix.destroy();
        getInternal().load(context, apiKey, venues, listener);
    }

    /**
     * Deprecated; no method in this class takes or calls this listener.
     */
    @Deprecated(since = "4.2.5")
    public interface OnAPIKeyErrorListener {
        void onAPIKeyError();
    }

}
