/*
 * Holds a shared list of venues and keeps two lookup maps over it, one by venue id and one by
 * lowercased administrative id, both rebuilt by indexVenues. merge reconciles the list with a
 * freshly loaded collection. It reuses existing venue objects through copyFrom and tags each
 * venue's state as new (1), current (2) or removed (3); clearStates later resets these to 0. The
 * static helpers pick a venue near a camera target or rank venues by how much of a tile they
 * cover, using each venue's polygon coordinates and bounding box.
 */
package com.quadarix.core;

import android.text.TextUtils;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A collection of venues.
 */
public class MPVenueCollection {

    private final List venues;
    private final AtomicBoolean updating = new AtomicBoolean();
    /**
     * Keyed by venue id. A later venue with the same key replaces an earlier one, and merge
     * rebuilds the map.
     */
    private final HashMap venuesById;
    /**
     * Keyed by the administrative id lowercased with Locale.ROOT; as with the id map, a later
     * venue with the same key replaces an earlier one.
     */
    private final HashMap venuesByName;
    private MPVenue defaultVenue;

    /**
     * The given list is stored as is, not copied, so merge changes the caller's list in place.
     */
    public MPVenueCollection(List venues) {
        this.venues = venues;
        int initialCapacity = venues.size();
        venuesById = new HashMap(initialCapacity);
        venuesByName = new HashMap(initialCapacity);
        indexVenues();
    }

    private void indexVenues() {

        Iterator iterator = venues.iterator();
        while (iterator.hasNext()) {

            MPVenue venue = (MPVenue) iterator.next();

            // Empty aliases and data fields are turned into null before indexing, so code reading
            // an indexed venue only needs a null test.
            venue.clearEmptyAliases();
            venue.clearEmptyDataFields();

            venuesById.put(venue.getId(), venue);
            // Locale.ROOT keeps the key the same under any device locale, matching the lowercasing
            // in getVenueByName.
            venuesByName.put(venue.getAdministrativeId().toLowerCase(Locale.ROOT), venue);

        }

    }

    /**
     * Returns the venue whose outline has the segment nearest the target, measured as squared
     * distance in raw lng/lat values; returns null when the target or list is null or empty.
     */
    public static MPVenue getVenueClosestToCameraTarget(MPLatLng cameraTarget, List<MPVenue> venueList) {

        if (cameraTarget == null || venueList == null || venueList.isEmpty()) {
            return null;
        }

        // Get the coordinates
        double px = (double)cameraTarget.getLng();
        double py = (double)cameraTarget.getLat();

        int i, j, n;
        double distance, minDistance = Double.MAX_VALUE;
        MPVenue closestVenue = null;

        for (MPVenue venue : venueList) {
            double[][][] coordinates = venue.getCoordinates();
            for (double[][] coordinateSet : coordinates) {
                n = coordinateSet.length;
                j = n - 1;
                // Walks each ring backwards, pairing point j with i; e.g. four points give
                // segments 3–2, 2–1 and 1–0, and a ring with fewer than two points adds nothing.
                for (i = j-1; i >= 0; i--) {
                    distance = MPFastSphericalUtils.getSquaredDistanceToLine(px, py, coordinateSet[j][0], coordinateSet[j][1], coordinateSet[i][0], coordinateSet[i][1]);
                    // The strict comparison keeps the earlier venue when two are equally close.
                    if (distance < minDistance) {
                        minDistance = distance;
                        closestVenue = venue;
                    }
                    j = i;
                }
            }
        }
        return closestVenue;
    }

    /**
     * b is read as [minLng, minLat, maxLng, maxLat]; e.g. b = [0,0,2,2] with bounds from (1,1) to
     * (3,3) gives x1 = 2, x2 = 1, y1 = 2, y2 = 1, so area 1.
     */
    public static double intersectionArea(double [] b, MPLatLngBounds bounds) {
        double x1 = Math.min(b[2], bounds.getNorthEast().getLng());
        double x2 = Math.max(b[0], bounds.getSouthWest().getLng());
        double y1 = Math.min(b[3], bounds.getNorthEast().getLat());
        double y2 = Math.max(b[1], bounds.getSouthWest().getLat());
        double intersection = (x1-x2) * (y1-y2);
        // A negative overlap on either axis means the boxes are disjoint; without this the product
        // could come out negative, or positive when both axes are negative.
        if (x1-x2 < 0 || y1-y2 < 0) {
            intersection = 0.0;
        }
        return intersection;
    }

    /**
     * Always returns true. An incoming venue whose id is already known updates the existing
     * object, so references to it held elsewhere stay valid.
     */
    public boolean merge(MPVenueCollection newVenues) {

        setUpdating(true);

        //
        // Run through the list of new venues and compare
        // with existing list. If entity does not exist, it will
        // be added.
        //
        List nVenues = newVenues.venues;
        int i, n = nVenues.size();
        List updatedVenues = new ArrayList(n);

        // Iterates from the last incoming venue down, so updatedVenues, and therefore the final
        // list, end up in reverse incoming order.
        for (int k = nVenues.size(); --k >= 0; ) {

            MPVenue newVenue = (MPVenue) nVenues.get(k);
            String oldLocationId = newVenue.getId();
            // The lookup is by exact id in the map built by the last indexVenues call.
            MPVenue oldVenue = (MPVenue) venuesById.get(oldLocationId);
            if (oldVenue != null) {
                //
                // Update the venue (it may have changed)
                //
                oldVenue.copyFrom(newVenue);
                oldVenue.setState(2);
                updatedVenues.add(oldVenue);
            } else {
                newVenue.setState(1);
                updatedVenues.add(newVenue);             // this is an entirely new venue
            }
        }

        //
        // Take the venues that are still present out of the current list.
        //
        venues.removeAll(updatedVenues);


        //
        // The remaining venues in venue list has been removed(obsolete)
        //
        if (!venues.isEmpty()) {

            //
            // Mark them as removed
            //
            for (i = 0, n = venues.size(); i < n; i++) {
                // What is left after removeAll are venues absent from the incoming set, since
                // removeAll matches by MPVenue.equals, which compares ids. They get state 3 but
                // are dropped from the list below, so only outside holders see that state.
                MPVenue locationInstance = (MPVenue) venues.get(i);
                locationInstance.setState(3);
            }
        }

        // Clearing and refilling keeps the same list instance, since the field is final and may be
        // shared with the caller.
        venues.clear();
        venues.addAll(updatedVenues);

        // Reindexing rebuilds the id and name maps, so removed venues are no longer reachable
        // through them. The cached default venue is not reset.
        venuesById.clear();
        venuesByName.clear();
        indexVenues();
        setUpdating(false);

        return true;
    }

    public List getVenueList() {
        return venues;
    }

    /**
     * The pick is cached after the first time it yields a venue.
     */
    public MPVenue getDefaultVenue() {

        if (defaultVenue == null) {
            // Take the venue specified as default in the app config.
            // If that is not set, use the first in the venue array (if any).
            MPAppConfig appConfig = QuadaRix.getAppConfig();
            if (appConfig != null) {
                HashMap<String, String> appSettings = appConfig.getAppSettings();
                if (appSettings != null) {
                    // The setting's value is matched against venue ids exactly, with case
                    // mattering.
                    String defaultVenueId = appSettings.get("defaultVenue");
                    if (defaultVenueId != null) {
                        try {
                            Iterator iterator = venues.iterator();
                            while (iterator.hasNext()) {
                                MPVenue venue = (MPVenue) iterator.next();
                                if (defaultVenueId.equals(venue.getId())) {
                                    defaultVenue = venue;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            MPDebugLog.LogE(this.getClass().getSimpleName(), "Default venue was null!");
                        }
                    }
                }
            }

            // Falls back to the first venue in list order; after a merge that order is the reverse
            // of the incoming list.
            if (defaultVenue == null && venues != null && !venues.isEmpty()) {
                defaultVenue = (MPVenue) venues.get(0);
            }
        }
        return defaultVenue;
    }

    /**
     * Scans the list instead of using the id map and compares ids ignoring case. Null entries are
     * skipped, and null is returned when nothing matches or venueId is empty.
     */
    public MPVenue getVenueById(String venueId) {

        MPVenue venue = null;

        if (venues != null && !TextUtils.isEmpty(venueId)) {

            for (int i = 0, n = venues.size(); i < n; i++) {

                venue = (MPVenue) venues.get(i);
                if (venue != null) {

                    if (venue.getId().equalsIgnoreCase(venueId)) {
                        break;
                    }
                    venue = null;
                }
            }
        }
        return venue;
    }

    /**
     * Keys come from getAdministrativeId, not getName, so this finds a venue by its administrative
     * id in any letter case.
     */
    public MPVenue getVenueByName(String name) {
        MPVenue venue = null;
        if (!TextUtils.isEmpty(name)) {
            venue = (MPVenue)venuesByName.get(name.toLowerCase(Locale.ROOT));
        }
        return venue;
    }

    public List<MPVenue> getVenues() {
        return GeneralUtils.unmodifiable(venues);
    }

    /**
     * Returns every venue whose bounding box touches the tile, with the one covering the largest
     * area moved to index 0; venues without a bounding box are left out.
     */
    public List<MPVenue> getVenuesInBounds(MPLatLngBounds tileBounds) {

        if (this.venues == null) {
            return null;
        }

        List<MPVenue> venueList = new ArrayList<>(this.venues.size());
        MPVenue mainVenue = null;

        double minLng = tileBounds.getSouthWest().getLng();
        double minLat = tileBounds.getSouthWest().getLat();
        double maxLng = tileBounds.getNorthEast().getLng();
        double maxLat = tileBounds.getNorthEast().getLat();
        double maxIntersectionArea = 0.0;

        for (MPVenue venue : (List<MPVenue>) this.venues) {
            double[] b = venue.getBoundingBoxAsArray();
            if (b != null) {
                // Rejects boxes lying fully left, right, below or above the tile before any area
                // is computed.
                if (maxLng < b[0] || minLng > b[2] || maxLat < b[1] || minLat > b[3]) { // no intersection
                    continue;
                }
                double a = intersectionArea(b, tileBounds);
                // With >=, the later of two equal areas wins, and a box that only touches the tile
                // edge (area 0) can still become the main venue.
                if (a >= maxIntersectionArea ) {
                    mainVenue = venue;
                    maxIntersectionArea = a;
                }
                venueList.add(venue);
            }
        }
        // Find the venue with the largest intersection and make sure it's the first in the list
        int largestIntersectionIndex = venueList.indexOf(mainVenue);
        // The swap moves the previous first venue into the main venue's old slot; when no venue
        // matched, indexOf gives -1 and nothing moves.
        if (largestIntersectionIndex > 0 && venueList.size() > 1) {
            Collections.swap(venueList, 0, largestIntersectionIndex);
        }
        return venueList;
    }

    private void setUpdating(boolean v) {
        this.updating.set(v);
    }

    /***
     * Clears the internal state for all venues in the collection.
     */
    public void clearStates() {
        // Sets every venue's state bits to 0, the cleared state.
        for (MPVenue venue : (List<MPVenue>) venues) {
            venue.clearState();
        }
    }

    /**
     * Returns the first venue whose graph id equals the given value ignoring case, or null when
     * none does or the value is empty.
     */
    public MPVenue getVenueByGraphId(String buildingIndex) {

        MPVenue venue = null;
        if (this.venues != null && !TextUtils.isEmpty(buildingIndex)) {
            venue = null;
            for (int i = 0, n = this.venues.size(); i < n; i++) {
                venue = (MPVenue) this.venues.get(i);
                if (venue != null && venue.getGraphId() != null && venue.getGraphId().equalsIgnoreCase(buildingIndex)) {
                    break;
                }
                venue = null;
            }
        }
        return venue;
    }
}
