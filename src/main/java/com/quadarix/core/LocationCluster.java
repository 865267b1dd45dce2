/*
 * Groups several map locations into one cluster marker. Whenever members change, setLocations
 * recomputes the center as the plain average of positions, sorts members by z-index, rebuilds the
 * key from those z-indexes and drops the cached marker. getClusterLocation then builds the marker
 * lazily from the key and center. createViewMaker turns that marker into a view maker, using an
 * image from the icon adapter or else the member count.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class LocationCluster {
    private static final boolean assertionsOff = true;
    private final List<MPLocation> locations;

    private final MPClusterIconAdapter iconAdapter;
    private MPLocation clusterLocation;
    private String clusterKey;
    private MPLatLng center;

    public LocationCluster(List<MPLocation> locations, MPClusterIconAdapter iconAdapter) {
        if (!assertionsOff && (locations.size() <= 1 || locations.contains(null)))
            throw new AssertionError();

        // A private list, so merges and sorting never change the caller's list; setLocations fills
        // it.
        this.locations = new ArrayList<MPLocation>();
        this.iconAdapter = iconAdapter;

        setLocations(locations);
    }


    public static int compareLocations(final MPLocation l1, final MPLocation l2) {
        return compareByKey(l1, l2);
    }

    public void addCluster(LocationCluster other) {
        if (other == null)
            return;

        // Merges rather than replaces: setLocations removes the incoming locations and then
        // appends them, so ones equal to existing members are kept once, e.g. {A,B} merged with
        // {B,C} gives {A,B,C}.
        setLocations(other.getLocations());
    }

    public String getClusterKey() {
        return clusterKey;
    }

    public MPLatLng getCenter() {
        return center;
    }

    public List<MPLocation> getLocations(){
        return locations;
    }

    public MPLocation getClusterLocation() {

        if (clusterLocation == null) {
            // Floor index and type come from the first member, which after sorting is the one with
            // the lowest z-index; the marker's id is the cluster key.
            int floorIndex = locations.get(0) != null ? locations.get(0).getFloorIndex() : 0;
            clusterLocation = new MPLocation.Builder(clusterKey).setFloorIndex(floorIndex).setPosition(new MPPoint(getCenter().getLat(), getCenter().getLng(),
                        floorIndex))
                .build();

            // Each rebuilt marker gets a random z-index and is set suppressed and typed as a
            // cluster.
            clusterLocation.setZIndex(UUID.randomUUID().hashCode());
            clusterLocation.suppressed = true;

            clusterLocation.getProperties().locationType = "cluster";
            clusterLocation.getProperties().type =
                    locations.get(0) != null ?
                        locations.get(0).getType() :
                        "clusterWithNoType";
        }

        return clusterLocation;
    }

    // ============================= INTERNAL ===============================

    private MPLatLng computeCenter(final List<MPLocation> locations) {
        // Dont try to compute the center if we have no locations.
        if (locations.size() == 0)
            return null;

        return averageLatLng(locations);
    }

    public void setLocations(final List<MPLocation> locations) {
        // Removing then adding keeps each incoming location once and moves it to the end; order is
        // restored by the sort inside buildClusterKey.
        this.locations.removeAll(locations);
        this.locations.addAll(locations);

        this.center = computeCenter(this.locations);
        this.clusterKey = buildClusterKey();
        // Cleared so the next getClusterLocation call builds the marker from the new key and
        // center.
        this.clusterLocation = null;

        for (MPLocation location : this.locations) {
            // Every member, old or new, is flagged after each change.
            location.flagged = true;
        }
    }


    public MPLatLngBounds getBounds() {
        MPLatLngBounds.Builder builder = new MPLatLngBounds.Builder();
        for (MPLocation location : (List<MPLocation>) getLocations()) {
            builder.include(location.getPoint().getLatLng());
        }
        return builder.build();
    }

    private MPLatLng averageLatLng(final List<MPLocation> locations) {
        int count = locations.size();
        // Not reached through computeCenter, which returns null for an empty list first.
        if (count == 0)
            return new MPLatLng(0.0, 0.0);

        double totalX = 0;
        double totalY = 0;

        for (MPLocation location : locations) {
            totalX += location.getPosition().getLat();
            totalY += location.getPosition().getLng();
        }

        // Unweighted mean, e.g. positions (10,20) and (12,24) give center (11,22).
        return new MPLatLng(totalX/(double)count, totalY/(double)count);
    }

    public MPViewMaker createViewMaker(final MPIProjection projection, final MPDisplayRule displayRule) {
        // An empty cluster has no marker, so no view maker is made.
        if (locations.isEmpty()) {
            return null;
        }

        float zoom = projection.getZoom();

        clusterLocation = getClusterLocation();

        if (null != iconAdapter) {
            // With an icon adapter the image comes from it and the count passed is 0; without one,
            // no image is passed and the count is the member count, e.g. 3.
            return new MPClusterViewMaker(clusterLocation, displayRule, zoom, 0.0f, null, null, iconAdapter.getImage(locations), 0);
        }

        return new MPClusterViewMaker(clusterLocation, displayRule, zoom, 0.0f, null, null, null, locations.size());
    }

    private String buildClusterKey() {

        // Sort the locations using ZIndex.
        Collections.sort(locations, new LocationComparator());

        // Key is the fixed prefix w0- followed by the z-indexes in ascending order, e.g. z-indexes
        // 7, 3 and 12 give w0-3712.
        StringBuilder keyBuilder = new StringBuilder("w" + "0" + "-");

        for (MPLocation location : this.locations)
            keyBuilder.append(location.getZIndex());

        return keyBuilder.toString();
    }

    private static int compareByKey(final MPLocation l1, final MPLocation l2) {
        // Ascending by z-index; ties compare equal, and Collections.sort is stable, so tied
        // members keep their list order.
        return Integer.compare(l1.getZIndex(), l2.getZIndex());
    }
}
