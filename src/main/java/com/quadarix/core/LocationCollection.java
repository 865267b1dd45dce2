/*
 * Tracks a set of locations across reloads and exposes the delta of the most recent load as added,
 * updated and deleted lists. On construction every given location counts as added. On update, all
 * three lists are cleared and the new locations are initialized. They are then matched by id
 * against the id map left by the previous load, deleted ids are collected, and only then is the
 * map rebuilt from the added and updated lists. A location whose id is already known keeps its
 * existing object, which is refreshed with copyFrom, so the map goes on holding the same instance.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class LocationCollection {

    private List addedLocations = new ArrayList();
    private final List updatedLocations = new ArrayList();
    private final List deletedLocations = new ArrayList();
    private final HashMap locationsIdMap = new HashMap();

    /**
     * Every given location is initialized and recorded as added before the id map is built from
     * it.
     */
    public LocationCollection(List list) {
        initializeLocations(list);
        setAddedLocations(list);
        rebuildIdMap();
    }

    private void setAddedLocations(List addedLocations) {
        this.addedLocations = addedLocations;
    }

    /**
     * The map is filled from added first and updated second, so an id present in both maps to the
     * updated instance. Within one list, a repeated id keeps the last location.
     */
    private void rebuildIdMap() {
        locationsIdMap.clear();
        for(Object current : addedLocations){
            MPLocation location = (MPLocation) current;
            locationsIdMap.put(location.getLocationId(), location);
        }
        for(Object current : updatedLocations){
            MPLocation location = (MPLocation) current;
            locationsIdMap.put(location.getLocationId(), location);
        }
    }

    public List getAddedLocations() {
        return addedLocations;
    }

    public List getUpdatedLocations() {
        return updatedLocations;
    }

    /**
     * Updates the collection with the given locations, essentially creating
     * changesets representing the delta before and after the update was applied.
     * Use {@link #getAddedLocations} and {@link #getDeletedLocations} to
     * retrieve the delta since last update.
     *
     * @param updatedLocations locations newly loaded (updated)
     */
    public void update(List updatedLocations) {

        // The lists are cleared first because the following steps append to them. The id map is
        // left alone here, so it still describes the previous load until the final rebuild.
        addedLocations.clear();
        deletedLocations.clear();
        this.updatedLocations.clear();

        initializeLocations(updatedLocations);

        classifyLocations(updatedLocations);

        // This must run after classifyLocations, because it reads both the old id map and the
        // freshly filled added list.
        collectDeleted(updatedLocations);

        // rebuild the id-map
        rebuildIdMap();
    }

    @Override
    public String toString() {
        return "LocationCollection{" +
                "mAddedLocations=" + addedLocations +
                ", mUpdatedLocations=" + updatedLocations +
                ", mDeletedLocations=" + deletedLocations +
                ", mLocationsIdMap=" + locationsIdMap +
                '}';
    }

    private void initializeLocations(List list) {
        for(Object current : list){
            MPLocation location = (MPLocation) current;
            location.initialize();
        }
    }

    private void collectDeleted(List list) {
        for (Object current : locationsIdMap.values()) {
            MPLocation location = (MPLocation) current;
            // An old location is reported as deleted only when neither the new list nor the added
            // list contains it, as judged by MPLocation's equals. Only its id is recorded, not the
            // object.
            if (!list.contains(location) && !addedLocations.contains(location)) {
                deletedLocations.add(location.getLocationId());
            }
        }
    }

    public List getDeletedLocations() {
        return deletedLocations;
    }

    /**
     * Example: the old map holds ids 1 and 2, and the new list holds 2 and 3. The stored object
     * for id 2 takes on the new data and goes into updated, while 3 goes into added.
     */
    private void classifyLocations(List list) {
        for (Object aUpdatedLocations : list) {
            MPLocation location = (MPLocation) aUpdatedLocations;
            MPLocation mapped = (MPLocation) locationsIdMap.get(location.getLocationId());

            // known locations are updated in place, unknown ones are added
            if (mapped != null) {
                mapped.copyFrom(location);
                updatedLocations.add(mapped);
            } else {
                addedLocations.add(location);
            }
        }
    }
}
