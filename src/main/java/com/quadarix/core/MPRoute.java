package com.quadarix.core;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The MPRoute class
 * Holds a List of MPRouteLeg's that constitutes the route
 * Further specifies a distance and a duration, and a summary
 */

public class MPRoute
{
    @SerializedName("restrictions")
    private String[] restrictions;
    @SerializedName("summary")
    private String summary;
    @SerializedName("copyrights")
    private String copyrights;
    @SerializedName("legs")
    private final List<MPRouteLeg> legs; // List of RouteLegs
    @SerializedName("warnings")
    private String[] warnings;
    /**
     * Holds a map with "southwest" and "northeast" entries, each mapping "lat" and "lng" to a
     * Double; boundsFromMap reads this shape back.
     */
    @SerializedName("bounds")
    private final Object bounds;

    /**
     * Filled from the JSON key ordered_stop_indexes; nothing in this class sets it, so it is null
     * unless the JSON supplied it.
     */
    @SerializedName(value = "ordered_stop_indexes")
    private ArrayList<Integer> orderedStopIndexes;

    /**
     * Null when the legs were null or empty; getLatLngBounds then falls back to the map in bounds.
     */
    private final MPLatLngBounds latLngBounds;


    public MPRoute(List<MPRouteLeg> legs)
    {
        this.legs = legs;
        // The bounds are computed first and the map is built from them, so both fields describe
        // the same box.
        latLngBounds = computeBounds(legs);
        bounds = boundsToMap(latLngBounds);
        // The year is read from the device calendar when the route is constructed.
        copyrights = "Map data \u00A9" + Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Returns null for a null or empty list, and boundsToMap then returns null as well.
     */
    public static MPLatLngBounds computeBounds(List legs) {
        if (legs == null || legs.isEmpty()) return null;

        MPLatLngBounds.Builder builder = new MPLatLngBounds.Builder();
        // The raw list is cast unchecked, so an element that is not an MPRouteLeg throws
        // ClassCastException here; the box grows to include every coordinate of every leg.
        for (final MPRouteLeg leg : (List<MPRouteLeg>) legs) {
            for (MPLatLng latLng : leg.getLatLngs()) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    /**
     * Given point, find the closest segment on the route.
     * @param point the point to project onto the route
     * @param floorIndex only find the closest segment on this floor
     * @return the leg, step and projection of the closest segment
     */

    public MPRouteSegmentPath findNearestSegmentPathFromPoint(final MPPoint point, final int floorIndex) {
        double bestDistance = Double.MAX_VALUE;
        MPRouteSegmentPath segmentPath = new MPRouteSegmentPath();

        MPLatLng pt = point.getLatLng();
        MPRouteStep step;
        MPRouteLeg leg;
        MPRouteCoordinate endPoint, startPoint;

        // Every leg and step is scanned with no early exit, so the cost grows with the total
        // number of geometry segments.
        for (int legIndex = 0; legIndex < legs.size(); legIndex++) {
            leg = legs.get(legIndex);
            List<MPRouteStep> stepList = leg.getSteps();
            for (int stepIndex = 0; stepIndex < stepList.size(); stepIndex++) {
                step = stepList.get(stepIndex);
                // Steps are filtered by their end location's floor, so a step that changes floor
                // counts only on the floor it ends on; the double floor index is compared exactly
                // with the int.
                if (step.getEndLocation().getFloorIndex() == floorIndex) {

                    final List<MPRouteCoordinate> coords = step.getGeometry();
                    // Starting at 1 pairs each coordinate with the one before it; a geometry with
                    // fewer than two coordinates yields no segment.
                    for (int coordIndex = 1; coordIndex < coords.size(); coordIndex++) {

                        startPoint = coords.get(coordIndex - 1);
                        endPoint = coords.get(coordIndex);
                        MPLatLng p1 = startPoint.getLatLng();
                        MPLatLng p2 = endPoint.getLatLng();

                        // The point is snapped onto the segment from p1 to p2, and the distance in
                        // metres from the point to that snapped position is compared with the best
                        // so far.
                        MPLatLng p3 = GeoUtils2.projectOntoSegment(pt, p1, p2);
                        double distance = GeoMath.distanceInMeters(pt, p3);

                        // Only a strictly smaller distance moves the result to a new leg and step.
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            segmentPath.leg = legIndex;

                            // The step is only recorded for legs not routed by QuadaRix
                            if (!leg.isQuadaRix()) segmentPath.step = stepIndex;
                            segmentPath.projection = p3;
                        } else if (distance == bestDistance) {
                            // On a tie, the later projection wins
                            segmentPath.projection = p3;
                        }

                    }

                }


            }
        }

        // If no step ends on floorIndex, the freshly created path is returned without any field
        // assigned here.
        return segmentPath;
    }

    public Object getBounds() {
        return bounds;
    }

    public List<MPRouteStep> getCollapsedSteps() {
        // Steps are counted first so the result list is sized once; the list is new, but it holds
        // the same step objects as the legs.
        int totalSteps = 0;
        for (final MPRouteLeg leg : legs) {
            totalSteps += leg.getSteps().size();
        }

        List<MPRouteStep> collapsed = new ArrayList<>(totalSteps);
        for (final MPRouteLeg leg : legs) {
            collapsed.addAll(leg.getSteps());
        }
        return collapsed;
    }

    public String getCopyrights() {
        return copyrights;
    }

    /**
     * @return the total distance for this route in meters
     */
    public int getDistance() {
        // Each leg's float distance is added and the sum is cut to int, so legs of 10.6 and 20.7
        // give 10 after the first and (int)30.7 = 30 after the second. Every leg must have a
        // distance, because MPRouteLeg.getDistance reads it without a null check.
        int distance = 0;
        for (final MPRouteLeg leg : legs) {
            distance = (int) (leg.getDistance() + distance);
        }
        return distance;
    }

    /**
     * @return the total duration in seconds
     */
    public int getDuration() {
        // Uses the same truncating sum as getDistance, in seconds.
        int seconds = 0;
        for (final MPRouteLeg leg : legs) {
            seconds = (int) (leg.getDuration() + seconds);
        }
        return seconds;
    }

    public MPLatLngBounds getLatLngBounds() {
        // When latLngBounds is null, the map is parsed again on every call.
        return latLngBounds != null ? latLngBounds : boundsFromMap(bounds);
    }

    public List<MPRouteLeg> getLegs() {
        return legs;
    }

    public ArrayList<Integer> getOrderedStopIndexes() {

        return orderedStopIndexes;
    }

    @Deprecated
    public String[] getRestrictions() {
        return restrictions;

    }

    public String getSummary() {
        return summary;
    }

    public String[] getWarnings() {
        return warnings;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }


    /**
     * Joins two routes. The legs are used as given, the bounds are recomputed from them, and the
     * text fields come from both inputs, so route1 and route2 must both be non-null.
     */
    public MPRoute(List legs, MPRoute route1, MPRoute route2) {
        this.legs = legs;
        latLngBounds = computeBounds(legs);
        bounds = boundsToMap(latLngBounds);
        if (route1.getCopyrights() != null) {
            if (!route1.getCopyrights().equals(route2.getCopyrights())) {
                copyrights = route1.getCopyrights() + ", " + route2.getCopyrights();
            } else {
                copyrights = route1.getCopyrights();
            }
        } else if (route2.getCopyrights() != null) {
            copyrights = route2.getCopyrights();
        } else if (copyrights == null || copyrights.isEmpty()) {
            copyrights = "Map data \u00A9" + Calendar.getInstance().get(Calendar.YEAR);
        } 
        warnings = mergeStrings(route1.getWarnings(), route2.getWarnings());
        restrictions = mergeStrings(route1.getRestrictions(), route2.getRestrictions());
        // The summary comes only from route1.
        summary = route1.getSummary();
    }

    /**
     * Reads the map shape written by boundsToMap or read by Gson from the JSON bounds object. A
     * missing "southwest" or "northeast" key throws NullPointerException, and an object that is
     * not a LinkedTreeMap throws ClassCastException.
     */
    public static MPLatLngBounds boundsFromMap(Object bounds) {
        if (bounds == null) return null;
        LinkedTreeMap<String, LinkedTreeMap<String, Double>> tmp = (LinkedTreeMap<String, LinkedTreeMap<String, Double>>) bounds;

        MPLatLng southwest = new MPLatLng(tmp.get("southwest").get("lat"), tmp.get("southwest").get("lng"));
        MPLatLng northeast = new MPLatLng(tmp.get("northeast").get("lat"), tmp.get("northeast").get("lng"));
        return new MPLatLngBounds(southwest, northeast);
    }

    public static LinkedTreeMap boundsToMap(MPLatLngBounds bounds) {
        if (bounds == null) return null;
        LinkedTreeMap<String, LinkedTreeMap<String, Double>> tmp = new LinkedTreeMap<>();

        LinkedTreeMap<String, Double> southwest = new LinkedTreeMap<>();
        LinkedTreeMap<String, Double> northeast = new LinkedTreeMap<>();

        southwest.put("lat", bounds.getSouthWest().getLat());
        southwest.put("lng", bounds.getSouthWest().getLng());

        northeast.put("lat", bounds.getNorthEast().getLat());
        northeast.put("lng", bounds.getNorthEast().getLng());

        tmp.put("southwest", southwest);
        tmp.put("northeast", northeast);
        return tmp;
    }

    /**
     * Concatenates st1 then st2 and treats a null array as absent, so it never returns null. For
     * example {"a"} and {"b"} give {"a","b"}, {"a"} with null gives {"a"}, and two nulls give an
     * empty array.
     */
    public static String[] mergeStrings(String[] st1, String[] st2) {
        String[] mergedArr = new String[0];
        if (st1 != null && st2 != null) {
            List<String> merged = new ArrayList<>();
            Collections.addAll(merged, st1);
            Collections.addAll(merged, st2);
            mergedArr = new String[merged.size()];
            merged.toArray(mergedArr);
        } else if (st1 == null && st2 != null) {
            List<String> merged = new ArrayList<>();
            Collections.addAll(merged, st2);
            mergedArr = new String[merged.size()];
            merged.toArray(mergedArr);
        } else if (st2 == null && st1 != null) {
            List<String> merged = new ArrayList<>();
            Collections.addAll(merged, st1);
            mergedArr = new String[merged.size()];
            merged.toArray(mergedArr);
        }

        return mergedArr;
    }

    public void setRestrictions(String[] restrictions) {
        this.restrictions = restrictions;
    }
}
