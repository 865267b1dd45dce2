/*
 * Receives the result of a location load, moves the processing onto the location thread, and turns
 * the result into cache updates, observer notifications and status changes on the owning source.
 * On an error-free result, the incoming added, updated and deleted lists are merged with locations
 * derived from venues and buildings whose sync state is 1, 2 or 3. That merge needs venue and
 * building data, so when the data isn't loaded yet the handler registers to be called back once it
 * is. On the error-free path, applyLocations is where the merged lists reach the owner's cache and
 * where the result listener is called.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.ArrayList;
import java.util.List;

class LocationsResultHandler implements ResultReadyCallback {
    /**
     * The source whose cache, status, error and listeners each step reads and writes; the source
     * creates this handler with itself as owner.
     */
    final MPQuadaRixLocationSource owner;

    public LocationsResultHandler(MPQuadaRixLocationSource locationSource) {
        owner = locationSource;
    }

    @Override
    public void onResultReady2(Object result, MIError error) {
        // A null result stays null through the cast and leads to UNAVAILABLE in handleLocations,
        // while a non-null result of any other type throws ClassCastException here.
        LocationCollection locationCollection = (LocationCollection) result;
        postResult(locationCollection, error);
    }

    /**
     * Hands the incoming locations over to the location thread.
     *
     * @param locations Incoming locations from service
     * @param error     A possible error reported along with the incoming locations
     */
    public void postResult(LocationCollection locations, MIError error) {
        // The lambda captures both arguments, so the processing happens on the location thread
        // rather than on the caller's thread.
        ThreadManager.runOnLocationThread(() -> handleLocations(locations, error));
    }

    private void handleLocations(LocationCollection locations, MIError error) {
        // A null collection only sets UNAVAILABLE, and this branch doesn't call the result
        // listener.
        if (locations == null) {
            // No locations at all
            owner.setStatus(MPLocationSourceStatus.UNAVAILABLE);
        } else {
            List<MPLocation> eventAddedLocations = locations.getAddedLocations();
            List<MPLocation> eventUpdatedLocations = locations.getUpdatedLocations();
            List<String> eventDeletedLocations = locations.getDeletedLocations();

            MPDebugLog.LogD(MPQuadaRixLocationSource.TAG, "Got locations - continue(1) - Got error: " + error);

            // The error is recorded before any branching, so a clean result clears an error left
            // over from an earlier load.
            owner.setError((error != null) ? new MIError(error) : null);

            // The event lists are dereferenced here, so the collection's getters must return
            // non-null lists.
            final boolean d_added = (!eventAddedLocations.isEmpty());
            final boolean d_updated = (!eventUpdatedLocations.isEmpty());
            final boolean d_deleted = (!eventDeletedLocations.isEmpty());

            // Only an error-free result is applied; with an error the lists are dropped, the
            // status becomes UNAVAILABLE and the listener below receives that error.
            if (error == null) {
                // POI types are assigned before caching so that cached and notified locations
                // already carry them; deletions are ids and need none.
                if (d_added || d_updated)
                    owner.assignPoiTypes(eventUpdatedLocations, eventAddedLocations);

                // The flags and event lists are captured now and merged in applyLocations once the
                // venue and building locations are ready, which may happen on a later callback. If
                // the owner is terminated, loadVenuesAndBuildings returns without calling back, so
                // nothing is applied and no listener is invoked.
                loadVenuesAndBuildings((addLocs, updateLocs, deleteLocs, vnbError) -> applyLocations(d_added, d_updated, d_deleted, eventAddedLocations, eventUpdatedLocations, eventDeletedLocations, addLocs, updateLocs, deleteLocs, vnbError));
                // Returning here keeps the listener below from being called for this path, since
                // applyLocations calls it.
                return;
            } else {
                owner.setStatus(MPLocationSourceStatus.UNAVAILABLE);
            }

            MPDebugLog.LogI(MPQuadaRixLocationSource.TAG, "onLocationsReady( updated ): status: " + owner.currentStatus() + ", miError: " + owner.getError());
            if (owner.getResultListener() != null) {
                MPDebugLog.LogI(MPQuadaRixLocationSource.TAG, "Invoking listener (2) ");
                owner.getResultListener().onResultReady(owner.getError());
            }
        }
    }

    /**
     * Merges each event list with its venue/building counterpart (d_ flags describe the event
     * lists, p_ flags the prepared ones). It then applies adds, updates and deletes in that order
     * to the owner's cache, and notifies observers for each kind that changed the cache.
     */
    private void applyLocations(boolean d_added, boolean d_updated, boolean d_deleted, List<MPLocation> eventAddedLocations, List<MPLocation> eventUpdatedLocations, List<String> eventDeletedLocations, List<MPLocation> addLocs, List<MPLocation> updateLocs, List<String> deleteLocs, MIError vnbError) {
        // Final distribution of the fetched locations to the interested parties/clients.
        // Combine event locations and prepared locations to distribute.

        if (vnbError != null) owner.setError(new MIError(vnbError));
        // The prepared lists are null when venue or building data failed to load, so each flag
        // checks for null before checking emptiness.
        boolean p_added = (addLocs != null) && (!addLocs.isEmpty());
        boolean p_updated = (updateLocs != null) && (!updateLocs.isEmpty());
        boolean p_deleted = (deleteLocs != null) && (!deleteLocs.isEmpty());

        boolean someAdded = d_added || p_added;
        boolean someUpdated = d_updated || p_updated;
        boolean someDeleted = d_deleted || p_deleted;

        // With nothing to apply, the status still settles: AVAILABLE if something is already
        // cached for the current key, otherwise UNAVAILABLE.
        if ((!someAdded) && (!someUpdated) && (!someDeleted)) {
            if (owner.hasLocations()) {
                // Nothing new was received
                owner.setStatus(MPLocationSourceStatus.AVAILABLE);
            } else {
                owner.setStatus(MPLocationSourceStatus.UNAVAILABLE);
            }
        } else {
            if (someAdded) {
                // eventAddedLocations is non-null here, so addCachedLocations returns true; both
                // lists are appended to the cached list without any check for existing ids.
                boolean addedLocationsCached = owner.addCachedLocations(eventAddedLocations, addLocs);
                if (addedLocationsCached) {
                    // Example: 2 event adds and 5 prepared adds give a size of 7 and one
                    // notification carrying all 7. Since someAdded is true, size is at least 1.
                    int size = 0;
                    if (d_added) size += eventAddedLocations.size();
                    if (p_added) size += addLocs.size();
                    if (size > 0) {
                        List<MPLocation> cachedLocations = new ArrayList<>(size);
                        if (d_added) cachedLocations.addAll(eventAddedLocations);
                        if (p_added) cachedLocations.addAll(addLocs);
                        owner.notifyLocationsChanged(cachedLocations);
                    }
                }
            }

            if (someUpdated) {
                // updateCachedLocations only replaces cached entries whose id matches, while the
                // notification below carries every updated location passed in.
                boolean updatedLocationsCached = owner.updateCachedLocations(eventUpdatedLocations, updateLocs);
                if (updatedLocationsCached) {
                    int size = 0;
                    if (d_updated) size += eventUpdatedLocations.size();
                    if (p_updated) size += updateLocs.size();
                    if (size > 0) {
                        List<MPLocation> cachedLocations = new ArrayList<>(size);
                        if (d_updated) cachedLocations.addAll(eventUpdatedLocations);
                        if (p_updated) cachedLocations.addAll(updateLocs);
                        owner.notifyLocationsUpdated(cachedLocations);
                    }
                }
            }

            List<MPLocation> cachedLocations = null;
            if (someDeleted) {
                // Returns null when nothing is cached for the key; otherwise it returns the cached
                // locations whose ids matched, which it has already removed from the cache.
                cachedLocations = owner.removeCachedLocations(eventDeletedLocations, deleteLocs);
            }

            if (cachedLocations != null) {
                // Observers hear of deletions only when at least one cached location matched an
                // id, so ids with no cached match are not reported.
                if (!cachedLocations.isEmpty()) {
                    owner.notifyLocationsDeleted(cachedLocations);
                }
            }

            // Any applied change leaves the source AVAILABLE, even when a venue/building error was
            // recorded at the top.
            owner.setStatus(MPLocationSourceStatus.AVAILABLE);
        }

        // Runs for both outcomes above; the listener receives the venue/building error set at the
        // top, or null when there was none.
        if (owner.getResultListener() != null) {
            MPDebugLog.LogI(MPQuadaRixLocationSource.TAG, "Invoking listener (1)");
            owner.getResultListener().onResultReady(owner.getError());
        }
    }

    private void loadVenuesAndBuildings(ListLoadCallback callback) {
        // A terminated owner ends the chain here without invoking the callback.
        if (owner.isTerminated()) {
            return;
        }

        MPVenueCollection venueCollection = QuadaRix.getVenues();
        MPBuildingCollection buildingCollection = QuadaRix.getBuildings();

        // Wait for venue and building data if it isn't available yet.
        if (venueCollection == null || buildingCollection == null) {
            // The listener re-reads both collections once the data is ready, and the callback runs
            // from there instead of now.
            QuadaRix.getInternal().iSetVenueAndBuildingDataReadyListener(miError -> onVenueDataReady(callback, miError));
        } else {
            distributeLocations(venueCollection, buildingCollection, callback);
        }
    }

    private void onVenueDataReady(ListLoadCallback callback, MIError miError) {
        // Receives results from async venue/buildings data load.
        //  When received, distribute locations to original clients, if present.
        //  If the operation also failed, notify or log the received error.
        if (miError == null) {
            MPVenueCollection venueCollection = QuadaRix.getVenues();
            MPBuildingCollection buildingCollection = QuadaRix.getBuildings();

            // Data can still be missing after a success signal; the callback then gets null lists
            // and an error, so applyLocations applies only the event lists.
            if (venueCollection == null || buildingCollection == null) {
                // The detailed message is only built in developer mode.
                String msg = "";
                // Outside developer mode the error carries an empty message.
                if (MPDebugLog.isDeveloperMode()) {
                    boolean buildingsMissing = (buildingCollection == null);
                    boolean venuesMissing = (venueCollection == null);
                    if (buildingsMissing && venuesMissing) {
                        msg = "Missing building and venue data";
                    } else if (buildingsMissing) {
                        msg = "Missing building data";
                    } else {
                        msg = "Missing venue data";
                    }
                }

                callback.onResult(null, null, null, new MIError(MIError.DATALOADER_DEFAULT_LOCATION_DATA_SOURCES_BFV_DATA_NOT_AVAILABLE, msg));
            } else {
                distributeLocations(venueCollection, buildingCollection, callback);
            }
        } else {
            // The load error is logged and passed on as the callback's error, with null lists.
            MPDebugLog.LogE(MPQuadaRixLocationSource.TAG, miError.toString());
            callback.onResult(null, null, null, miError);
        }
    }

    /**
     * Builds the added, updated and deleted lists from the venue and building sync states: state 1
     * adds, 2 updates, 3 deletes, and any other value contributes nothing. Each building is placed
     * in the first venue containing its anchor and expands into one entry for the building plus
     * one per floor; each venue contributes one entry.
     */
    private void distributeLocations(MPVenueCollection venues, MPBuildingCollection buildings, ListLoadCallback callback) {
        List<MPVenue> venueList = venues.getVenueList();
        List<MPBuilding> buildingList = buildings.getBuildingList();

        // The counts size the lists up front and are asserted against the final sizes in developer
        // mode.
        int expectedAdd = 0;
        int expectedUpdate = 0;
        int expectedDelete = 0;

        // Pre-calculate result size (state 1 = add, 2 = update, 3 = delete)
        for (MPVenue venue : venueList) {
            switch (venue.getState()) {
                case 1: {
                    expectedAdd += 1;
                    break;
                }

                case 2: {
                    expectedUpdate += 1;
                    break;
                }

                case 3: {
                    expectedDelete += 1;
                    break;
                }
            }
        }

        for (MPBuilding building : buildingList) {
            if (building.getState() == 0) {
                continue;
            }

            // Count the possible underlying MPLocations extracted from the building.
            int floorCount = building.getFloors().size();

            // Example: a state 2 building with 3 floors adds 4 to expectedUpdate, matching the
            // building entry plus the 3 floor entries added in the next loop.
            switch (building.getState()) {
                case 1: {
                    floorCount += 1;
                    expectedAdd += floorCount;
                    break;
                }

                case 2: {
                    floorCount += 1;
                    expectedUpdate += floorCount;
                    break;
                }

                case 3: {
                    floorCount += 1;
                    expectedDelete += floorCount;
                    break;
                }
            }
        }

        List<MPLocation> addedLocations = new ArrayList<>(expectedAdd);
        List<MPLocation> updatedLocations = new ArrayList<>(expectedUpdate);
        List<String> deletedLocations = new ArrayList<>(expectedDelete);

        // Some building instances might lie outside any provided venues. No instances can be assigned in this case.
        //  Thus, notify developer.
        // Used for debug
        List<String> buildingsOutOfBounds = null;
        if (MPDebugLog.isDeveloperMode()) {
            buildingsOutOfBounds = new ArrayList<>();
        }

        // Distribute locations to the three delivery lists.
        for (MPBuilding building : buildingList) {
            building.getFloorMap();
            int b_state = building.getState();
            if (b_state == 0) continue;

            boolean foundVenue = false;
            // Only the first venue whose area contains the anchor is used, because the break after
            // the switch ends the search.
            for (MPVenue venue : venueList) {
                if (venue.isInside(building.getAnchor())) {
                    foundVenue = true;
                    List<MPFloor> floors = building.getFloors();
                    // Building and floor locations are created with the containing venue's
                    // administrative id.
                    String venueAdminId = venue.getAdministrativeId();

                    switch (b_state) {
                        case 1: {
                            addedLocations.add(building.toLocation(venueAdminId));
                            for (MPFloor floor : floors) {
                                addedLocations.add(floor.toLocation(venueAdminId));
                            }
                            break;
                        }

                        case 2: {
                            updatedLocations.add(building.toLocation(venueAdminId));
                            for (MPFloor floor : floors) {
                                updatedLocations.add(floor.toLocation(venueAdminId));
                            }
                            break;
                        }

                        case 3: {
                            // Deletions carry ids only: the building's id followed by each of its
                            // floor ids.
                            deletedLocations.add(building.getId());
                            for (MPFloor floor : floors) {
                                deletedLocations.add(floor.getFloorId());
                            }
                            break;
                        }
                    }
                    break;
                }
            }


            // A building with no containing venue produces no entries but was counted above, so in
            // developer mode the size asserts below fail for it.
            if (MPDebugLog.isDeveloperMode()) {
                if ((!foundVenue) && (buildingsOutOfBounds != null)) {
                    buildingsOutOfBounds.add(building.getName());
                }
            }
        }

        // Finally distribute venues
        for (MPVenue venue : venueList) {
            // Venue entries are appended after all building entries in each list.
            switch (venue.getState()) {
                case 1: {
                    addedLocations.add(venue.getLocation());
                    break;
                }

                case 2: {
                    updatedLocations.add(venue.getLocation());
                    break;
                }

                case 3: {
                    deletedLocations.add(venue.getId());
                    break;
                }
            }
        }

        // Clear cached data
        venues.clearStates();
        // Both collections' states are reset only after every pass above has read them.
        buildings.clearSyncStates();

        // Notify developer of buildings outside venues, assert to ensure tracking error if miscalculation of result array has occurred
        if (MPDebugLog.isDeveloperMode()) {
            if (buildingsOutOfBounds != null) {
                if (!buildingsOutOfBounds.isEmpty()) {
                    for (String name : buildingsOutOfBounds) {
                        MPDebugLog.LogE(MPQuadaRixLocationSource.TAG, "Error: Building \"" + name + "\" is outside a venue's boundaries. Please report this error to MapsPeople.");
                    }
                }
            }
            MPDebugLog.Assert(addedLocations.size() == expectedAdd, "Check the error message(s) printed out in the console");
            MPDebugLog.Assert(updatedLocations.size() == expectedUpdate, "Check the error message(s) printed out in the console");
            MPDebugLog.Assert(deletedLocations.size() == expectedDelete, "Check the error message(s) printed out in the console");
        }

        // Success is reported with a null error; the lists may be empty but are never null.
        callback.onResult(addedLocations, updatedLocations, deletedLocations, null);
    }

}
