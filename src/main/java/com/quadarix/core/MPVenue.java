package com.quadarix.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.models.MPLatLngBounds;
import com.quadarix.core.models.MPMapStyle;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A venue within QuadaRix.
 *
 * The serialized fields keep short names, as the deserializer looks them up by name.
 */
@SuppressWarnings("unused")
public class MPVenue implements MPEntity {


    static final String TAG = "MPVenue";   // TAG for debugging purposes

    /**
     * The venue ID
     */
    @SerializedName("id")
    private String c;

    /**
     * Anchor point of the venue
     */
    @SerializedName("anchor")
    private MPPoint k;

    /**
     * The Graph ID used for routing
     */
    @SerializedName("graphId")
    private String d;

    /**
     * The venue name
     */
    @SerializedName("name")
    private String e;

    /**
     * Tiles URL used for rendering individual floors (venue map).
     */
    @SerializedName("tilesUrl")
    private String f;

    /**
     * Map styles
     */
    @SerializedName("styles")
    private List<MPMapStyle> g;

    /**
     * The Venue geometry information
     */
    @SerializedName("geometry")
    private MPPolygonGeometry h;

    /**
     * The default floor when showing this venue.
     */
    @SerializedName("defaultFloor")
    private Integer i;

    /**
     * Venue information data
     */
    @SerializedName("venueInfo")
    private MPVenueInfo j;

    /**
     * Entry points for this venue
     */
    @SerializedName("entryPoints")
    private MPPoint [] l;
    /**
     * Built on first call from the entry point array and reused afterwards; it is a view backed by
     * that array, so writes through the list change the array too.
     */
    private List entryPointList;

    /**
     * External Id
     */
    @SerializedName("externalId")
    private String m;

    /**
     * Status of the venue.
     */
    @SerializedName("status")
    private Integer n;

    /**
     * Mapping of floor to floor name.
     */
    @SerializedName("floorNames")
    private HashMap<String, String> o;

    /**
     * The Customer Id for this Venue.
     */
	private String customerId;


	/**
     * Location bounds of this venue.
     */
    @SerializedName("locationBounds")
    private MPMultiPolygonGeometry t;


    private MPLatLngBounds bounds;      // LatLng representation of bounds (lazily accessed)
    MPLocation location;                // The MPLocation representation of this venue



    /**
     * Bits [1:0] hold the update state: 1 = new, 2 = current, 3 = removed, 0 = cleared.
     */
    private int flags;

    /**
     * Optional index value.
     */
    int index;

    /**
     * Default constructor
     */
    public MPVenue() {
        // A freshly constructed venue starts in state 1 (new) until a merge marks it otherwise.
        setState(1);
    }

    /**
     * Anchor point of the venue
     * @return position point
     */
    public MPPoint getAnchor(){
        return this.k;
    }

    /**
     * Entry points belonging to this Venue.
     * @return A list of MPPoints
     */
    public List<MPPoint> getEntryPoints() {
        // A venue deserialized without "entryPoints" gets an empty list.
        if (entryPointList == null) {
            entryPointList = l != null ? Arrays.asList(l) : Collections.<MPPoint>emptyList();
        }

        return entryPointList;
    }


    /**
     * Entry points belonging to this Venue.
     * @return An array of MPPoints
     */
    public MPPoint [] getEntryPointsAsArray() {
        return l;
    }

    /**
     * The external ID of this venue.
     */
    public String getExternalId() { return m; }


    /**
     * Venue ID accessor.
     *
     * @return String The ID value for the venue.
     */
    public String getId() {
        return this.c;
    }

    /**
     * Venue bounds accessor.
     *
     * @return MPLatLngBounds The bounds object for this venue.
     */
    @Override
    public MPLatLngBounds getBounds() {

        // Cached after the first computation; copyFrom resets it to null so new geometry is picked
        // up.
        if( this.bounds != null ) {
            return this.bounds;
        }

        MPPolygonGeometry polygonGeometry = this.h;
        if (polygonGeometry != null) {
            // Only the polygon geometry feeds the bounds; locationBounds is not consulted, and a
            // venue without geometry returns null on every call.
            this.bounds = polygonGeometry.getLatLngBounds();
            return this.bounds;
        }

        return null;
    }

    /**
     * Graph ID accessor.
     *
     * @return String The Graph ID that can be used for this venue, null if no Graph available.
     */
    public String getGraphId() {
        return this.d;
    }

    /**
     * Check if Graph data exists for this venue
     * @return boolean if a graph exist for this venue;
     */
    public boolean hasGraph() {
        String graphId = this.getGraphId();
        if (graphId == null) {
            return false;
        } else {
            // The graph id alone is not enough; the graph must also be loaded in the global graph
            // collection, so this can return false before graphs are available.
            GraphSet graphs = QuadaRix.getInternal().getGraphs();
            if (graphs != null) {
                return (graphs.findGraph(this.getGraphId()) != null);
            }
        }
        return false;
    }

    /**
     * The default floor number.
     *
     * @return The default floor number.
     */
    public int getDefaultFloor() {

        // A missing default floor reads as floor 0.
        int defaultFloorInt = 0;
        if(i != null) {
            try {
                // Unboxing an Integer cannot throw NumberFormatException, so the catch never runs;
                // the effective rule is null gives 0, otherwise the stored value.
                defaultFloorInt = i;
            } catch (NumberFormatException e) {
                MPDebugLog.LogE(TAG, "Unable to parse default floor (value: "+i+")");
            }
        }
        return defaultFloorInt;
    }

    /**
     * The tiles URL, which can be used to fetch floor map tiles for this venue.
     *
     * @return The tiles URL, which can be used to fetch floor map tiles for this venue.
     */
    public String getTilesUrl() {

        if (f != null) {
            return f;
        }
        // Callers get an empty string rather than null when no tiles URL was supplied.
        return "";
    }

    /**
     * The administrative id of this venue.
     *
     * @return The administrative id of this venue.
     */
    public String getAdministrativeId() {
        // Returns the raw "name" field; the display name comes from venueInfo through getName.
        return e;

    }

    /**
     * The name of this venue.
     *
     * @return The name of this venue.
     */
    public String getName() {
        // The display name comes from venueInfo, so a venue without venueInfo has no name even
        // when the "name" field is set.
        if(j != null) {
            return this.j.getName();
        }
        return null;
    }

    @Override
    public MPPoint getPosition(){
        return getAnchor();
    }

    /**
     * Check if the position is inside this venue.
     *
     * @return TRUE if inside this venue, FALSE if not.
     */
    public boolean isInside(MPPoint point) {

        if( this.h != null && point != null ) {
            return this.h.isInside(point);
        }
        return false;
    }

    public final MPLocation getLocation() {
        // Built once and cached; copyFrom clears the cache so the next call rebuilds it from the
        // updated fields.
        if (this.location == null) {
            MPLocation.Builder mpLocationBuilder = new MPLocation.Builder(this.c);

            // A venue lacking "venueInfo" is built without a name or aliases.
            mpLocationBuilder.setName(getName())
                    .setCategories(Collections.singletonList("venue"))
                    .setAliases(this.j != null ? this.j.getAliases() : null)
                    .setExternalId(this.m).setGeometry(this.h)
                    .setLocationType("venue")
                    .setFloorIndex(0)
                    .setStatus(n);

            this.location = mpLocationBuilder.build();
        }
        return this.location;
    }

    public final double[] getBoundingBoxAsArray () {
        // Throws NullPointerException when the venue has no geometry.
        return h.bbox;
    }

    public double[][][] getCoordinates() {

        // Each element is one ring of [lng, lat] pairs; like the bounding box this requires
        // non-null geometry.
        return h.coordinates;
	}


    /**
     * Specific data field by name
     * @param fieldName Field name
     * @return An MPDataField containing the value of the field.
     */
    public MPDataField getField(String fieldName) {
        // A missing venueInfo returns null, like missing data fields.
        HashMap<String, MPDataField> dataFields = this.j != null ? this.j.dataFields : null;
        if (dataFields == null || fieldName == null) { return null; }
        else {
            return dataFields.get(fieldName);
        }
    }


    /**
     * Additional venue data containing aliases for the venue name
     * , and user defined data fields.
     * @return MPVenueInfo with additional venue data.
     */
    public MPVenueInfo getVenueInfo() {
        return this.j;
    }


    /**
     * The geometry defining the extent of this venue.
     *
     * @return An MPPolygonGeometry.
     */
    public MPPolygonGeometry getGeometry() {

        return this.h;
    }

    public final int getState() {
        // Only the low two bits hold the state, giving values 0 to 3; other bits of flags are left
        // for other uses.
        return this.flags & 0x3;
    }

    /**
     * The map styles
     * The Map style is used to style the map of the Venue
     * @return MPMapStyles, or an empty list if none are defined
     */
    public List<MPMapStyle> getMapStyles() {

        if (this.g != null) {
            return this.g;
        }

        // Returns a shared immutable empty list, so callers must not try to add to it.
        return Collections.emptyList();
    }

    /**
     * Get the default map style
     * @return An MPMapStyle or null (if no default map style has been defined).
     */
    public MPMapStyle getDefaultMapStyle() {
        if( g != null && !g.isEmpty() ) {
            // The first style in the list is treated as the default.
            return g.get(0);
        }
        return null;
    }

    /**
     * Check if mapStyle is valid (exist) for this venue.
     * @param mapStyle Map style
     * @return TRUE if mapstyle belongs to this venue, FALSE if not.
     */
    public boolean isMapStyleValid(MPMapStyle mapStyle) {
        if (this.g != null) {
            for (MPMapStyle style : g) {
                // Passing null returns false unless the list itself holds a null element, which
                // would throw here.
                if(style.equals(mapStyle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies content fields but keeps id, status, customerId, locationBounds, flags and index, so
     * the instance identity held by indexes and other references survives an update.
     */
    public void copyFrom(MPVenue newVenue) {
        this.e = newVenue.e;
        this.k = newVenue.k;
        this.j = newVenue.j;
        this.h = newVenue.h;
        this.o = newVenue.o;
        this.i = newVenue.i;
        this.d = newVenue.d;
        this.f = newVenue.f;
        this.g = newVenue.g;
        // The entry point list cached from the old array is cleared so getEntryPoints rebuilds it.
        this.l = newVenue.l;
        this.entryPointList = null;
        this.m = newVenue.m;

        // Derived caches are dropped so they are rebuilt from the copied geometry and info.
        this.bounds = null;
        this.location = null;
    }

    /**
     * Turns an empty alias array into null so later code only has to test for null; a missing
     * venueInfo is left as it is.
     */
    public void clearEmptyAliases() {
        if (this.j != null && this.j.aliases != null) {
            if (this.j.aliases.length == 0) {
                this.j.aliases = null;
            }
        }
    }

    /**
     * Same rule as for aliases: an empty data field map becomes null, and a missing venueInfo is
     * left as it is.
     */
    public void clearEmptyDataFields() {
        if (this.j != null && this.j.dataFields != null) {
            if (this.j.dataFields.size() == 0) {
                this.j.dataFields = null;
            }
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MPVenue mpLocation = (MPVenue) o;
        // Equality is by id alone; a venue with a null id throws here. hashCode is not overridden
        // to match, so hash-based collections treat equal venues as distinct.
        return c.equals(mpLocation.c);
    }

    @Override
    public boolean isPoint() {
        return false;
    }
    /**
     * Custom {@link JsonDeserializer} to use
     * when deserializing a MPVenue object.
     */
    public static class MPVenueDeserializer implements JsonDeserializer<MPVenue> {
        @Override
        public MPVenue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            // Non-object input such as a JSON array or primitive deserializes to null rather than
            // failing.
            if (json == null || !json.isJsonObject()) {
                return null;
            }

            JsonObject obj = json.getAsJsonObject();
            MPVenue venue = new MPVenue();

            try {
                JsonElement jsonElement = obj.get("id");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    // Fields are set by their declared short names through reflection, so renaming
                    // a field breaks deserialization at runtime with NoSuchFieldException.
                    Field field = MPVenue.class.getDeclaredField("c");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsString());
                }

                jsonElement = obj.get("graphId");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("d");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsString());
                }

                jsonElement = obj.get("name");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("e");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsString());
                }

                jsonElement = obj.get("tilesUrl");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("f");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsString());
                }

                jsonElement = obj.get("styles");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("g");
                    field.setAccessible(true);
                    Type type = new TypeToken<List<MPMapStyle>>(){}.getType();
                    field.set(venue, context.deserialize(jsonElement, type));
                }

                jsonElement = obj.get("geometry");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("h");
                    field.setAccessible(true);
                    field.set(venue, context.deserialize(jsonElement, MPPolygonGeometry.class));
                }

                jsonElement = obj.get("defaultFloor");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("i");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsInt());
                }

                jsonElement = obj.get("venueInfo");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("j");
                    field.setAccessible(true);
                    field.set(venue, context.deserialize(jsonElement, MPVenueInfo.class));
                }

                jsonElement = obj.get("anchor");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("k");
                    field.setAccessible(true);
                    field.set(venue, context.deserialize(jsonElement, MPPoint.class));
                }

                jsonElement = obj.get("entryPoints");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("l");
                    field.setAccessible(true);
                    field.set(venue, context.deserialize(jsonElement, MPPoint[].class));
                }

                jsonElement = obj.get("externalId");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("m");
                    field.setAccessible(true);
                    field.set(venue, jsonElement.getAsString());
                }

                jsonElement = obj.get("status");
                // Unlike the other keys, an explicit JSON null is stored as null here, which also
                // clears any earlier value.
                if (jsonElement != null) {
                    Field field = MPVenue.class.getDeclaredField("n");
                    field.setAccessible(true);

                    // getAsInt throws on non-numeric text, which surfaces as the
                    // JsonParseException below.
                    Integer status = jsonElement.isJsonNull() ? null : jsonElement.getAsInt();
                    field.set(venue, status);
                }

                jsonElement = obj.get("floorNames");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("o");
                    field.setAccessible(true);
                    Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                    field.set(venue, context.deserialize(jsonElement, type));
                }

                jsonElement = obj.get("locationBounds");
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    Field field = MPVenue.class.getDeclaredField("t");
                    field.setAccessible(true);
                    field.set(venue, context.deserialize(jsonElement, MPMultiPolygonGeometry.class));
                }
            } catch (Exception e) {
                // Any reflection or conversion failure is wrapped so Gson callers see one parse
                // exception type with the cause attached.
                throw new JsonParseException("Failed to deserialize MPVenue", e);
            }
            return venue;
        }
    }


    /**
     * Set the Customer Id for this Venue.
     * @param id The customer Id.
     */
    public void setCustomerId(String id) {
        this.customerId = id;
    }


    /**
     * Get the Customer Id for this Venue
     * */
	public String getCustomerId() {
		return this.customerId;
	}


    public MPMultiPolygonGeometry getLocationBounds() {
        return this.t;
    }


    @Override
    public String toString() {
        return super.toString();
    }

    public final void setState(int _state) {
        // Only the low two bits are replaced. For example, flags 0b1101 with state 2 gives 0b1110;
        // values above 3 are masked, so 5 is stored as 1.
        this.flags = (flags & ~3) | (_state & 3);
    }

    public final void clearState() {
        // Sets the state to 0 (cleared) and keeps the higher bits.
        this.flags &= ~3;
    }
}
