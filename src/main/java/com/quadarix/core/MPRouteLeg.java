/*
 * Models one leg of a route, with Gson-mapped distance, duration, endpoints, addresses and an
 * ordered list of steps. Geometry, lat/lngs and points are flattened from the steps in order on
 * first request and then cached. setSteps drops those caches, but changing the step list in place
 * does not. Floor names and endpoint points fall back to the first or last step when the leg's own
 * locations are absent, and the quadaRix flag is set from outside and read by
 * MPRoute.findNearestSegmentPathFromPoint.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;

import java.util.ArrayList;
import java.util.List;

public class MPRouteLeg
{
    @SerializedName("distance")
    private MPRouteProperty distance;
    @SerializedName("duration")
    private MPRouteProperty duration;
    @SerializedName(value = "stop_index")
    private Integer stopIndex;
    @SerializedName(value = "leg_start_reason")
    private String legStartReason;
    @SerializedName(value = "leg_end_reason")
    private String legEndReason;

    @SerializedName("start_location")
    private MPRouteCoordinate startLocation;
    @SerializedName("end_location")
    private MPRouteCoordinate endLocation;
    @SerializedName("start_address")
    private String startAddress;
    @SerializedName("end_address")
    private String endAddress;
    @SerializedName("steps")
    private List<MPRouteStep> steps;


    /**
     * These are caches filled by getLatLngs, getPoints and getGeometry; only setSteps resets them
     * to null.
     */
    private List latLngs;
    private List points;
    private List geometry;
    private boolean quadaRix;
    @SerializedName("arrival_time")
    private MPRouteProperty arrivalTime;
    @SerializedName("departure_time")
    private MPRouteProperty departureTime;

    public boolean isQuadaRix() {
        return quadaRix;
    }

    public void setQuadaRix(boolean quadaRix) {
        this.quadaRix = quadaRix;
    }

    public void setStartLocation(MPRouteCoordinate startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * Requires distance to be set. The no-argument constructor leaves it null, so this throws
     * NullPointerException until setDistance is called.
     */
    public float getDistance() {
        return distance.getValue();

    }

    /**
     * Has the same precondition as getDistance, applied to duration.
     */
    public float getDuration() {
        return duration.getValue();
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndFloorName() {
        // Prefers the leg's own end location, then the end location of the step returned by
        // Strings.MessageFormatter.getFromEnd(1, steps). Returns "" when there is neither.
        if (endLocation != null) {
            return endLocation.getFloorName();
        } else if(steps != null && steps.size() > 0) {
            MPRouteStep lastStep = (MPRouteStep) Strings.MessageFormatter.getFromEnd(1, steps);
            return lastStep.getEndLocation().getFloorName();
        }

        return "";
    }

    public MPRouteCoordinate getEndLocation() {
        return endLocation;
    }

    public MPPoint getEndPoint() {
        // steps must be non-null; an empty list gives null.
        if (steps.size() > 0) {
            return ((MPRouteStep) Strings.MessageFormatter.getFromEnd(1, steps)).getEndPoint();
        }

        return null;
    }

    public List<MPRouteCoordinate> getGeometry() {


        // Built only once. Null steps and steps with null geometry are skipped, and the result is
        // the remaining steps' coordinates concatenated in order.
        if (geometry == null) {
            geometry = new ArrayList<>();
            for (final MPRouteStep step : steps) {
                if (step == null) continue;
                List<MPRouteCoordinate> coordinates = step.getGeometry();
                if (coordinates == null) continue;
                geometry.addAll(coordinates);
            }

        }
        return geometry;

    }

    public List<MPLatLng> getLatLngs() {
        if (latLngs == null) {
            // The step count is only a capacity hint; each step's lat/lngs are appended in step
            // order.
            latLngs = new ArrayList(steps.size());
            for (final MPRouteStep step : steps) {
                latLngs.addAll(step.getLatLngs());
            }

        }
        return latLngs;

    }

    public String getLegEndReason() {
        return legEndReason;
    }

    public String getLegStartReason() {
        return legStartReason;
    }

    public List<MPPoint> getPoints() {
        if (points == null) {
            points = new ArrayList();
            for (final MPRouteStep step : steps) {
                points.addAll(step.getPoints());
            }

        }

        return points;

    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartFloorName() {
        // Uses the same fallback order as getEndFloorName, but with the first step's start
        // location.
        if (startLocation != null) {
            return startLocation.getFloorName();
        } else if(steps != null && steps.size() > 0) {
            MPRouteStep firstStep = steps.get(0);
            return firstStep.getStartLocation().getFloorName();
        }

        return "";
    }

    public MPRouteCoordinate getStartLocation() {
        return startLocation;
    }



    public MPPoint getStartPoint() {
        if (steps.size() > 0) {
            return steps.get(0).getStartPoint();
        }

        return null;
    }

    public List<MPRouteStep> getSteps() {
        return steps;
    }

    public Integer getStopIndex() {
        return stopIndex;
    }

    public void setDistance(MPRouteProperty distance) {
        this.distance = distance;
    }

    public void setDuration(MPRouteProperty duration) {
        this.duration = duration;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setSteps(List<MPRouteStep> steps) {
        // Replacing the steps must clear the three derived caches, or the getters would keep
        // returning data built from the old steps.
        this.steps = steps;
        this.geometry = null;
        this.points = null;
        this.latLngs = null;
    }

    public void setEndLocation(MPRouteCoordinate endLocation) {
        this.endLocation = endLocation;
    }

    public void setLegStartReason(String legStartReason) {
        this.legStartReason = legStartReason;
    }

    public void setLegEndReason(String legEndReason) {
        this.legEndReason = legEndReason;
    }

    public void setStopIndex(Integer stopIndex) {
        this.stopIndex = stopIndex;
    }

    public MPRouteLeg(MPRouteProperty distance, MPRouteProperty duration, MPPoint startLocation, MPPoint endLocation, List<MPRouteStep> steps) {
        this.distance = distance;
        this.duration = duration;
        // Both endpoints are wrapped as new MPRouteCoordinate objects, so a null MPPoint throws
        // NullPointerException.
        this.startLocation = new MPRouteCoordinate(startLocation);
        this.endLocation = new MPRouteCoordinate(endLocation);
        this.arrivalTime = null;
        this.departureTime = null;
        this.steps = steps;
    }
    /**
     * Works like the previous constructor, but wraps the raw float distance and duration in
     * MPRouteProperty.
     */
    public MPRouteLeg(float distance, float duration, MPPoint startLocation, MPPoint endLocation, List<MPRouteStep> steps) {
        this.distance = new MPRouteProperty(distance);
        this.duration = new MPRouteProperty(duration);
        this.startLocation = new MPRouteCoordinate(startLocation);
        this.endLocation = new MPRouteCoordinate(endLocation);
        this.arrivalTime = null;
        this.departureTime = null;
        this.steps = steps;
    }

    /**
     * Starts with an empty step list so the step-based getters work; distance and duration stay
     * null.
     */
    public MPRouteLeg() {
        steps = new ArrayList<>();
    }

    /**
     * Copies distance, duration and addresses. The endpoints are rebuilt from the first and last
     * step points rather than the source leg's locations, and they are null when the leg has no
     * steps. The new step list holds the same step objects, while stopIndex, the leg reasons and
     * the quadaRix flag keep their defaults.
     */
    public MPRouteLeg(MPRouteLeg leg) {
        this.distance = new MPRouteProperty(leg.getDistance());
        this.duration = new MPRouteProperty(leg.getDuration());
        this.startLocation = (leg.getStartPoint() != null ? new MPRouteCoordinate(leg.getStartPoint()) : null);
        this.endLocation = (leg.getEndPoint() != null ? new MPRouteCoordinate(leg.getEndPoint()) : null);
        this.arrivalTime = null;
        this.departureTime = null;
        this.startAddress = leg.getStartAddress();
        this.endAddress = leg.getEndAddress();
        this.steps = new ArrayList<>(leg.getSteps());
    }

}
