package com.quadarix.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates a segment of a route. The segment is either a part of a route/path, or holds further
 * {@link MPRouteStep}'s with a higher (HIGH) level of detail. A segment can cover a part of a route, which lies:
 * <ul>
 * <li>Outside on the venue</li>
 * <li>Inside the venue</li>
 * <li>Inside a building on the venue</li>
 * </ul>
 *
 */
public class MPRouteStep {
    /**
     * An annotation which represents the current locality of an MPRouteStep.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Locality {}

    /**
     * Indicates that the associated route-leg is located inside the venue.
     *
     * @see #getLocality()
     */
    public static final int IS_INSIDE = 2;

    /**
     * Indicates that the associated route-leg is located on the outside of the venue.
     *
     * @see #getLocality()
     */
    public static final int IS_OUTSIDE_ON_VENUE = 1;

    /**
     * Indicates that the associated route-leg is located outside the venue.
     *
     * @see #getLocality()
     */
    public static final int IS_OUTSIDE_VENUE = 0;

    /* Mapping between MP maneuver values and a user-readable sentence */
    private static final Map maneuverInstructions = new HashMap() {{
        // Keys are the maneuver values the server sends; any value not listed here makes
        // constructHtmlInstructions return null.
        put("straight", "Continue straight ahead");
        put("turn-left", "Turn left");
        put("turn-right", "Turn right");
        put("turn-sharp-left", "Turn sharp left");
        put("turn-sharp-right", "Turn sharp right");
        put("turn-slight-left", "Turn slight left");
        put("turn-slight-right", "Turn slight right");
        // Both U-turn directions map to the same sentence, so the side of the turn is not shown to
        // the user.
        put("uturn-left", "Turn around");
        put("uturn-right", "Turn around");
    }};

    @SerializedName("distance") private MPRouteProperty distanceProperty;
    @SerializedName("duration") private MPRouteProperty durationProperty;
    @SerializedName("start_location") public MPRouteCoordinate startLocation;
    @SerializedName("end_location") public MPRouteCoordinate endLocation;
    @SerializedName("geometry") private List<MPRouteCoordinate> geometry;
    @SerializedName("highway") private String highway;
    @SerializedName("abutters") private String abutters;
    @SerializedName("maneuver") private String maneuver;
    @SerializedName("html_instructions") private String htmlInstructions;
    @SerializedName("polyline") private MPRoutePolyline polyline;
    @SerializedName("travel_mode") private String travelMode;
    @SerializedName("steps") private List<MPRouteStep> steps = new java.util.ArrayList<>();
    @SerializedName("transit_details") private MPTransitDetails transitDetails;
    @SerializedName("available_travel_modes") private List<String> availableTravelModes = new ArrayList<>();
    /**
     * Derived views of the location and geometry fields, built lazily by the getters; setters that
     * change the source fields must null them through the reset helpers.
     */
    private MPLatLng cachedStartGLatLng;
    private MPLatLng cachedEndGLatLng;

    private MPPoint cachedStartPoint;
    private MPPoint cachedEndPoint;
    private List cachedPoints;
    private List cachedLatLngs;

    /**
     * -1 means "not yet computed"; getLocality and the is* checks compute it on first use, and
     * setAbutters and the copy constructor set it at once.
     */
    private @Locality int locality = -1;
    /**
     * -1 means "not yet computed"; setHighway and the copy constructor fill it eagerly,
     * getHighwayCode fills it lazily.
     */
    private int highwayCode = -1;
    private int travelModeVehicle = -1;


    /**
     * Clears only the location caches; the geometry caches are cleared separately by
     * resetCachedGeometryViews.
     */
    private void resetCachedLocations() {
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.cachedStartGLatLng = null;
        this.cachedEndGLatLng = null;
    }



    private void resetCachedGeometryViews() {
        this.cachedPoints = null;
        this.cachedLatLngs = null;
    }

    /**
     * Maps abutters to a locality: null, empty or "OutsideVenue" gives IS_OUTSIDE_VENUE, "OutsideOnVenue" gives
     * IS_OUTSIDE_ON_VENUE, and "InsideBuilding" or any other value gives IS_INSIDE. Comparison
     * ignores case.
     */
    private @Locality int computeLocality() {
        if (abutters == null || abutters.isEmpty())
            return IS_OUTSIDE_VENUE;

        if (abutters.equalsIgnoreCase("OutsideVenue"))
            return IS_OUTSIDE_VENUE;

        if (abutters.equalsIgnoreCase("OutsideOnVenue"))
            return IS_OUTSIDE_ON_VENUE;

        if (abutters.equalsIgnoreCase("InsideBuilding"))
            return IS_INSIDE;

        MPDebugLog.Assert(false,"Unknown abutters value");

        // Handle unknown abutters as being inside on the venue.
        return IS_INSIDE;
    }


    /**
     * Starts with zero distance and duration and an empty geometry list, so the getters work
     * before any data is set.
     */
    public MPRouteStep()
    {
        distanceProperty = new MPRouteProperty(0.0f,null, null);
        durationProperty = new MPRouteProperty(0.0f, null, null);
        geometry = new ArrayList<>();
    }

    /**
     * Set the steps of this route leg.
     * @param steps - The steps that make up this route leg.
     */
    public void setStepsDirect(List<MPRouteStep> steps) {
        // Replaces the sub-steps only; unlike setSteps it leaves geometry, start and end location,
        // distance and duration as they were.
        this.steps = steps;
    }

    /**
     * Add geometry to this step
     * @param geometry the geometry to add
     */
    public void addGeometry(List<MPRouteCoordinate> geometry) {
        getOrCreateGeometry().addAll(geometry);
        resetCachedGeometryViews();
    }

    /**
     * Builds a fallback instruction. Returns "" when there is no maneuver. Stairs and elevators
     * use the end floor name, so endLocation must be set by then. A maneuver missing from the
     * table gives null.
     */
    public String constructHtmlInstructions() {
        if (getManeuver() == null || getManeuver().length() <= 0)
            return "";

        String maneuver = getManeuver();

        // getHighway never returns null, so equals is called on a non-null string here.
        if (getHighway().equals("steps")) {
            return "Take stairs to level " + getEndFloorName();
        } else if (getHighway().equals("elevator")) {
            return "Take elevator to " + getEndFloorName();
        }

        return (String) this.maneuverInstructions.get(maneuver);
    }


    /**
     * Defines from which part of the world the route leg came from, and if it is
     * indoor information or not.
     * <ul>
     * <li>“OutsideVenue” indicates, that it is outdoor information (i.e. from
     * Google)</li>
     * <li>“OutsideOnVenue” if it is indoor as well as outdoor information</li>
     * <li>"InsideBuilding" if it is pure indoor information</li>
     * </ul>
     *
     * @return The 'abutters' part of an MPRouteLeg or an empty String.
     */
    public String getAbutters() {
        return this.abutters != null ? this.abutters : "";
    }

    /**
     * @return The travel modes available for this step.
     */
    public List<String> getAvailableTravelModes(){
        return  availableTravelModes;
    }

    /**
     * The total distance covered by this segment
     *
     * @return distance in meters.
     */
    public float getDistance() {
        // Replaces a null property with a zero value, so a step without distance reports 0.
        if(this.distanceProperty == null)
            this.distanceProperty = new MPRouteProperty(0f);

        return this.distanceProperty.getValue();
    }

    /**
     * The total distance covered by this segment
     *
     * @return distance as an instance of {@link MPRouteProperty}.
     */
    public MPRouteProperty getDistanceProperty() {
        return distanceProperty;
    }

    /**
     * The total duration to traverse this segment
     *
     * @return The duration in seconds to complete this segment.
     */
    public float getDuration() {
        if(this.durationProperty == null)
            this.durationProperty = new MPRouteProperty(0f);

        return this.durationProperty.getValue();
    }

    /**
     * The total duration to traverse this segment
     *
     * @return The duration as an instance of {@link MPRouteProperty}.
     */
    public MPRouteProperty getDurationProperty() {
        return durationProperty;
    }

    /**
     * @return Name of the end level of this segment.
     */
    public String getEndFloorName() {
        return this.endLocation.getFloorName();
    }

    /**
     * @return end location of this step
     */
    public MPLatLng getEndGLatLng() {
        // Needs endLocation to be set. Unlike getEndPoint, it does not fall back to the geometry.
        if (this.cachedEndGLatLng == null)
            this.cachedEndGLatLng = new MPLatLng(endLocation.getLat(), endLocation.getLng());
        return this.cachedEndGLatLng;
    }

    /**
     * A route coordinate described as an {@link MPRouteCoordinate}.
     *
     * @return An {@link MPRouteCoordinate} describing the end coordinate of this route segment.
     */
    public MPRouteCoordinate getEndLocation() {
        return this.endLocation;
    }

    /**
     * End location of this segment
     *
     * @return MPPPoint representing this transition
     */
    public MPPoint getEndPoint() {
        if (this.cachedEndPoint == null) {
            // With no end location, the last geometry coordinate is stored as the end location, so
            // later getEndLocation calls return it too.
            if (this.endLocation == null) {
                this.endLocation = Strings.MessageFormatter.getFromEnd(1, this.geometry);
            }
            this.cachedEndPoint = new MPPoint(this.endLocation.getLat(), this.endLocation.getLng(), this.endLocation.getFloorIndex());
        }

        return this.cachedEndPoint;
    }

    /**
     * @return The geometry of this Segment.
     */
    public List<MPRouteCoordinate> getGeometry() {
        return this.geometry;
    }

    /**
     * Describes the type of surface defined for this part of the route. Options:
     * "floor", "path", "steps", "elevator", "escalator", "road", "ramp",
     * "sidewalk", "footway". Items with a value of "road", "ramp", "sidewalk"
     * and "footway" are typically used for outdoor information.
     *
     * @return A "highway" value of the MPRouteLeg or an empty String.
     */
    public String getHighway() {
        return this.highway != null ? this.highway : "";
    }

    /**
     * Encodes the current highway type to an integer representation (see {@link MPHighway}).
     *
     * @return An integer-constant describing the surface type of this route segment.
     */
    public int getHighwayCode() {
        if (this.highwayCode < 0) {
            // A null highway is passed on to MPHighway.toCode as it is, not the "" that getHighway
            // returns.
            this.highwayCode = MPHighway.toCode(this.highway);
        }

        return this.highwayCode;
    }

    /**
     * @return Text description of the maneuver instruction.
     */
    public String getHtmlInstructions() {
        return this.htmlInstructions;
    }

    /**
     * All geometry points, handily converted to an {@code List<MPLatLng>}
     *
     * @return all points of the geometry as {@link MPLatLng}'s.
     */
    public List<MPLatLng> getLatLngs() {
        // Built once and cached until the geometry is replaced, extended or reset. Changes made
        // straight to the list from getGeometry do not refresh this cache.
        if (this.cachedLatLngs == null) {
            List<MPLatLng> cachedLatLngs = new ArrayList<>(this.geometry != null ? this.geometry.size() : 2);

            if (geometry != null) {
                for (MPRouteCoordinate geometryPoint : this.geometry) {
                    cachedLatLngs.add(new MPLatLng(geometryPoint.getLat(), geometryPoint.getLng()));
                }
            } else { // TODO: This can be removed, since a segment should always have a geometry.
                // With no geometry, the view is just start and end, so both locations must be set.
                cachedLatLngs.add(new MPLatLng(this.startLocation.getLat(), this.startLocation.getLng()));
                cachedLatLngs.add(new MPLatLng(this.endLocation.getLat(), this.endLocation.getLng()));
            }

            this.cachedLatLngs = cachedLatLngs;
        }

        return this.cachedLatLngs;
    }

    /**
     * Returns a value indicating the current locality of the {@link MPRouteStep}.
     *
     * @return An integer value indicating the current locality of this step.
     */
    public @Locality int getLocality() {
        if (this.locality < 0) {
            this.locality = computeLocality();
        }

        return this.locality;
    }

    /**
     * Describes the maneuver instructions for transitions for routes touching the
     * outside world. Options: "straight", "turn-left", "turn-right",
     * "turn-sharp-left", "turn-sharp-right", "turn-slight-left",
     * "turn-slight-right", "uturn-left", "uturn-right"
     *
     * @return The "maneuver" of the MPRouteLeg or null.
     */
    public String getManeuver() {
        return this.maneuver;
    }

    /**
     * All geometry points, simplified to an {@code List<MPPoint>}
     *
     * @return All points of the geometry.
     */
    public List<MPPoint> getPoints() {
        // Same caching rules as getLatLngs, but keeps the floor index of each coordinate.
        if (this.cachedPoints == null) {
            List<MPPoint> cachedPoints = new ArrayList<>(this.geometry != null ? this.geometry.size() : 2);

            if (geometry != null) {
                for (MPRouteCoordinate geometryPoint : this.geometry) {
                    cachedPoints.add(new MPPoint( geometryPoint.getLat(), geometryPoint.getLng(), geometryPoint.getFloorIndex() ));
                }
            } else { // TODO: This can be removed, since a segment should always have a geometry.
                cachedPoints.add(new MPPoint( this.startLocation.getLat(), this.startLocation.getLng(), this.startLocation.getFloorIndex() ));
                cachedPoints.add(new MPPoint( this.endLocation.getLat(), this.endLocation.getLng(), this.endLocation.getFloorIndex() ));
            }

            this.cachedPoints = cachedPoints;
        }

        return this.cachedPoints;
    }

    /**
     * @return Polyline reference to the geometry
     */
    public MPRoutePolyline getPolyline() {
        return polyline;
    }

    /**
     * @return Name of the start level of this segment.
     */
    public String getStartFloorName() {
        return this.startLocation.getFloorName();
    }

    /**
     * @return start location of this step
     */
    public MPLatLng getStartGLatLng() {
        if (this.cachedStartGLatLng == null) {
            this.cachedStartGLatLng = new MPLatLng(this.startLocation.getLat(), this.startLocation.getLng());
        }

        return this.cachedStartGLatLng;
    }

    /**
     * A route coordinate described as an {@link MPRouteCoordinate}.
     *
     * @return An {@link MPRouteCoordinate} describing the start coordinate of this route segment.
     */
    public MPRouteCoordinate getStartLocation() {
        return this.startLocation;
    }

    /**
     * Start location of this segment
     *
     * @return MPPoint representing this transition
     */
    public MPPoint getStartPoint() {
        if (this.cachedStartPoint == null) {
            // With no start location, the first geometry coordinate is stored as the start
            // location. This throws if the geometry list is empty.
            if (this.startLocation == null) {
                this.startLocation = this.geometry.get(0);
            }

            this.cachedStartPoint = new MPPoint(this.startLocation.getLat(), this.startLocation.getLng(), this.startLocation.getFloorIndex());
        }

        return this.cachedStartPoint;
    }

    /**
     * @return The current list of {@link MPRouteStep}'s associated with this step.
     */
    public List<MPRouteStep> getSteps() {
        return this.steps;
    }

    /**
     * Transit details for a transit route leg if this segment is part of such a route leg.
     * If it is not part of a transit route leg, then null is returned.
     *
     * @return Details for this transit segment if it is part of a transit route leg, null otherwise
     */
    public MPTransitDetails getTransitDetails() {
        return this.transitDetails;
    }

    /**
     * The way this transition should be traversed. Option: "WALKING",
     * "CYCLING", "DRIVING", "BUS", "TRAIN", "TRANSIT"
     *
     * @return A string describing the travel mode, "WALKING" if none is set
     */
    public String getTravelMode() {
        // Defaults to "WALKING" for display only; getTravelModeVehicle converts the raw field,
        // which may be null.
        return this.travelMode == null ? "WALKING" : this.travelMode;
    }

    /**
     * Encodes the current travel-mode to an integer representation (see {@link MPTravelMode}).
     *
     * @return An Integer describing the current travel mode of this route segment.
     */
    public int getTravelModeVehicle() {
        if (this.travelModeVehicle < 0) {
            this.travelModeVehicle = MPTravelMode.toVehicle(this.travelMode);
        }

        return this.travelModeVehicle;
    }

    /**
     * Check if current step is inside the venue.
     *
     * @return true if it is inside the venue, false otherwise.
     */
    public boolean isInsideBuilding() {
        if (this.locality < 0) {
            this.locality = computeLocality();
        }

        return this.locality == IS_INSIDE;
    }

    /**
     * Returns whether this step goes on the outside of the venue.
     *
     * @return true if it goes on the outside of the venue, false otherwise.
     */
    public boolean isOutsideOnVenue() {
        if (this.locality < 0) {
            this.locality = computeLocality();
        }

        return this.locality == (IS_OUTSIDE_ON_VENUE);
    }

    /**
     * Returns whether this step goes outside the venue.
     *
     * @return true if it goes outside the venue, false otherwise.
     */
    public boolean isOutsideVenue() {
        if (this.locality < 0) {
            this.locality = computeLocality();
        }

        return this.locality == (IS_OUTSIDE_VENUE);
    }

    /**
     * Replace the current geometry with {@link MPRoutePolyline}.
     */
    public void replaceGeometryWithPolyline() {
        // Does nothing when no polyline is set. The cached geometry views are reset, so
        // getPoints and getLatLngs show the new points.
        if (this.polyline != null) {
            MPPoint[] points = polyline.getPoints();
            int pointCount = points.length;
            geometry = new ArrayList<>(pointCount);
            for (int i = 0; i < pointCount; ++i) {
                this.geometry.add(i, new MPRouteCoordinate(points[i]));
            }
            this.resetCachedGeometryViews();
        }
    }

    public void setAbutters(String abutters) {
        this.abutters = abutters;
        // Locality is recomputed at once, so a stale cached value cannot outlive the new abutters.
        this.locality = computeLocality();
    }

    public void setAvailableTravelModes(List<String> modes) {
        this.availableTravelModes = modes;
    }

    public void setDistanceProperty(MPRouteProperty distance) {
        this.distanceProperty = distance;
    }

    public void setDurationProperty(MPRouteProperty duration) {
        this.durationProperty = duration;
    }

    public void setEndLocation(MPRouteCoordinate location) {
        this.endLocation = location;
        this.resetCachedLocations();
    }

    public void setGeometry(List<MPRouteCoordinate> geometry) {
        this.geometry = geometry;
        this.resetCachedGeometryViews();
    }

    public void setHighway(String highway) {
        this.highway = highway;
        // Highway code is refreshed here so the lazy -1 check in getHighwayCode does not keep an
        // old code.
        this.highwayCode = MPHighway.toCode(this.highway);
    }

    public void setHtmlInstructions(String htmlInstructions) {
        this.htmlInstructions = htmlInstructions;
    }

    public void setManeuver(String maneuver) {
        this.maneuver = maneuver;
    }

    public void setPolyline(MPRoutePolyline polyline) {
        this.polyline = polyline;
    }

    public void setStartLocation(MPRouteCoordinate location) {
        this.startLocation = location;
        this.resetCachedLocations();
    }

    /**
     * Rebuilds this step from its sub-steps: the geometry is their geometries joined, start is the
     * first sub-step's start, end is the last one's end, and distance and duration are their sums.
     * A null list is ignored; an empty list throws at get(0).
     */
    public void setSteps(List<MPRouteStep> steps) {
        if (steps != null) {
            this.resetCachedGeometryViews();
            this.resetCachedLocations();

            this.steps = steps;
            this.geometry = new ArrayList();

            // Sums are kept in int, so each float is truncated as it is added; for example 2.7 +
            // 3.6 gives 2 + 3 = 5, not 6.3.
            int duration = 0;
            int distance = 0;
            for (MPRouteStep step: steps) {
                distance += step.getDistance();
                duration += step.getDuration();

                List<MPRouteCoordinate> stepGeo = step.getGeometry();
                // A sub-step with no geometry adds its start and end points, so the joined path
                // stays continuous.
                if (stepGeo == null || stepGeo.size() <= 0) {
                    this.geometry.add(new MPRouteCoordinate(step.getStartPoint()));
                    this.geometry.add(new MPRouteCoordinate(step.getEndPoint()));
                } else {
                    this.geometry.addAll(stepGeo);
                }
            }

            MPPoint start = steps.get(0).getStartPoint();
            MPPoint end   = Strings.MessageFormatter.getFromEnd(1, steps).getEndPoint();
            this.startLocation = new MPRouteCoordinate(start.getLat(), start.getLng(), start.getFloorIndex());
            this.endLocation = new MPRouteCoordinate(end.getLat(), end.getLng(), end.getFloorIndex());
            this.distanceProperty = new MPRouteProperty(distance);
            this.durationProperty = new MPRouteProperty(duration);
        }
    }

    public void setTransitDetails(MPTransitDetails transitDetails) {
        this.transitDetails = transitDetails;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
        // Vehicle code is refreshed here so the lazy -1 check in getTravelModeVehicle does not
        // keep an old value.
        this.travelModeVehicle = MPTravelMode.toVehicle(this.travelMode);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     *
     * Custom JSON deserializer for {@link MPRouteStep}.
     *
     */
    public static class MPRouteStepDeserializer implements JsonDeserializer<MPRouteStep> {
        @Override
        public MPRouteStep deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();

            MPRouteStep routeStep = new MPRouteStep();
            JsonElement jsonElement;

            jsonElement = jsonObject.get("distance");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setDistanceProperty((MPRouteProperty) context.deserialize(jsonElement, MPRouteProperty.class));

            jsonElement = jsonObject.get("duration");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setDurationProperty((MPRouteProperty) context.deserialize(jsonElement, MPRouteProperty.class));

            jsonElement = jsonObject.get("start_location");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setStartLocation((MPRouteCoordinate) context.deserialize(jsonElement, MPRouteCoordinate.class));

            jsonElement = jsonObject.get("end_location");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setEndLocation((MPRouteCoordinate) context.deserialize(jsonElement, MPRouteCoordinate.class));

            jsonElement = jsonObject.getAsJsonArray("geometry");
            if(jsonElement != null && !jsonElement.isJsonNull()) {
                List<MPRouteCoordinate> geometry = new ArrayList<>();
                for (JsonElement element: jsonObject.getAsJsonArray("geometry")) {
                    geometry.add((MPRouteCoordinate) context.deserialize(element, MPRouteCoordinate.class));
                }
                routeStep.setGeometry(geometry);
            }

            jsonElement = jsonObject.get("highway");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setHighway(jsonElement.getAsString());

            // Abutters must be set before the fallback instructions below; locality is worked out
            // here.
            jsonElement = jsonObject.get("abutters");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setAbutters(jsonElement.getAsString());

            jsonElement = jsonObject.get("maneuver");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setManeuver(jsonElement.getAsString());

            // Highway, maneuver and end_location are all read before this point, so
            // constructHtmlInstructions can use them when html_instructions is absent.
            jsonElement = jsonObject.get("html_instructions");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setHtmlInstructions(jsonElement.getAsString());
            else
                routeStep.setHtmlInstructions(routeStep.constructHtmlInstructions());

            jsonElement = jsonObject.get("travel_mode");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setTravelMode(jsonObject.get("travel_mode").getAsString());

            jsonElement = jsonObject.get("polyline");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setPolyline(context.deserialize(jsonElement, MPRoutePolyline.class));

            // Sub-steps go through setStepsDirect, so the geometry and totals read from JSON are
            // kept rather than rebuilt from the sub-steps.
            JsonArray substeps = jsonObject.getAsJsonArray("steps");
            if(substeps != null && !substeps.isJsonNull()) {
                List<MPRouteStep> mpSubsteps = new ArrayList<>();
                for (JsonElement element: substeps) {
                    mpSubsteps.add((MPRouteStep) context.deserialize(element, MPRouteStep.class));
                }
                routeStep.setStepsDirect(mpSubsteps);
            }

            jsonElement = jsonObject.get("transit_details");
            if(jsonElement != null && !jsonElement.isJsonNull())
                routeStep.setTransitDetails(context.deserialize(jsonElement, MPTransitDetails.class));

            jsonElement = jsonObject.getAsJsonArray("available_travel_modes");
            if(jsonElement != null && !jsonElement.isJsonNull()) {
                List<String> modes = new ArrayList<>();
                for (JsonElement element: jsonObject.getAsJsonArray("available_travel_modes")) {
                    modes.add(element.getAsString());
                }
                routeStep.setAvailableTravelModes(modes);
            }

            return routeStep;
        }
    }

    /**
     * Adds geometry to this segment
     * @param location A {@link MPRouteCoordinate} defining a geometry point.
     */
    public void addGeometry(MPRouteCoordinate location) {
        this.getOrCreateGeometry().add(location);
        this.resetCachedGeometryViews();
    }

    /**
     * Lets addGeometry work when the geometry was set to null.
     */
    private List getOrCreateGeometry() {
        if (this.geometry == null) {
            this.geometry = new ArrayList<MPRouteCoordinate>(1);
        }

        return this.geometry;
    }

    /**
     * @param step The {@link MPRouteStep} to copy.
     */
    public MPRouteStep(MPRouteStep step) {
        // Shallow copy: the lists, coordinates and properties are shared with the source step, so
        // changing them affects both steps.
        this.distanceProperty = step.getDistanceProperty();
        this.durationProperty = step.getDurationProperty();
        this.startLocation = step.getStartLocation();
        this.endLocation = step.getEndLocation();
        this.geometry = step.getGeometry();
        // The getters turn null highway and abutters into "" and a null travel mode into
        // "WALKING", so the copy never holds those fields as null.
        this.highway = step.getHighway();
        this.abutters = step.getAbutters();
        this.htmlInstructions = step.getHtmlInstructions();
        this.maneuver = step.getManeuver();
        this.travelMode = step.getTravelMode();
        this.polyline = step.getPolyline();
        this.steps = step.getSteps();
        this.transitDetails = step.getTransitDetails();
        this.availableTravelModes = step.getAvailableTravelModes();

        // Re-compute vehicle
        this.travelModeVehicle = MPTravelMode.toVehicle(this.travelMode);

        // Re-compute highway code
        this.highwayCode = MPHighway.toCode(this.highway);

        // Re-compute locality
        this.locality = computeLocality();
    }
}
