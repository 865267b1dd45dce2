/*
 * Holds one building's parsed data (ids, anchor, info, polygon geometry, floors keyed by index,
 * default floor, address and status) and derives lazily cached views from it: bounds, a sorted
 * floor list, an index-to-name map, the initial floor index and an MPLocation. The nested
 * deserializer builds an instance from a JSON object, writing each key that is present into the
 * matching single-letter field by reflection. The caches depend on the parsed fields, so
 * updateFrom and clearCaches reset them. getFloorMap stamps the building id, admin id and floor
 * index onto each floor the first time it runs. A two-bit sync state (1 added, 2 updated, 3
 * deleted) sits in the low bits of state.
 */
package com.quadarix.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.models.MPLatLngBounds;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MPBuilding implements MPEntity {

    // The single-letter field names below are looked up by reflection in MPBuildingDeserializer.

    // building id
    @SerializedName("id")
    private String c;

    // administrative id
    @SerializedName("administrativeId")
    private String d;

    // external id
    @SerializedName("externalId")
    private String e;

    // venue id
    @SerializedName("venueId")
    private String f;

    // anchor point
    @SerializedName("anchor")
    private MPPoint g;

    // building info (name, aliases, fields)
    @SerializedName("buildingInfo")
    private MPBuildingInfo h;

    // polygon geometry
    @SerializedName("geometry")
    private MPPolygonGeometry i;

    // floors keyed by floor index
    @SerializedName("floors")
    private HashMap<Integer, MPFloor> j;

    // default floor index
    @SerializedName("defaultFloor")
    private Integer k;

    // address
    @SerializedName("address")
    private String l;

    // status
    @SerializedName("status")
    private Integer m;

    /**
     * Filled from the geometry by getBounds on first use; updateFrom resets it to null, but
     * clearCaches leaves it set.
     */
    private MPLatLngBounds bounds;
    /**
     * Integer.MAX_VALUE marks "not computed yet", the same value getDefaultFloorIndex returns when
     * there is no default floor.
     */
    private int initialFloorIndex = Integer.MAX_VALUE;
    /**
     * Floors sorted by FloorComparator, built by getFloors on first call and handed out as is.
     */
    private List floorList;
    /**
     * True once getFloorMap has stamped every floor with this building's ids; reset so that
     * replaced floor objects get stamped again.
     */
    private boolean floorsInitialized;
    private HashMap floorIndexesNames;

    int version;
    /**
     * Only the two lowest bits are the sync state; setState and clearSyncState keep every higher
     * bit unchanged.
     */
    private int state;
    /**
     * Cached result of toLocation; updateFrom resets it, clearCaches does not.
     */
    MPLocation location;

    /**
     * The deserializer also calls this constructor, so every parsed building starts in state 1.
     */
    public MPBuilding() {
        // 1 = added
        setState(1);
    }

    /**
     * Copies every parsed field except id, then drops all caches
     * so they are rebuilt from the new data. The floor map is shared with newBuilding, not copied.
     */
    public void updateFrom(MPBuilding newBuilding) {
        // The id c is not copied, so equals and hashCode, which use only c, give the same results
        // as before and the building keeps its place in id-keyed maps and lists.
        this.d = newBuilding.d;
        this.e = newBuilding.e;
        this.f = newBuilding.f;
        this.g = newBuilding.g;
        this.h = newBuilding.h;
        this.i = newBuilding.i;
        this.j = newBuilding.j;
        this.k = newBuilding.k;
        this.l = newBuilding.l;
        this.m = newBuilding.m;

        // cancel out the temp caches
        initialFloorIndex = Integer.MAX_VALUE;
        bounds = null;
        location = null;
        floorList = null;
        // With this false, the next getFloorMap call stamps the floor objects that came from
        // newBuilding.
        floorsInitialized = false;
        floorIndexesNames = null;
    }

    /**
     * Example: state 6 (binary 110) becomes 4 (binary 100), so getState then returns 0.
     */
    public final void clearSyncState() {
        // the sync state is kept in the two lowest bits
        this.state = state & ~3;
    }

    /**
     * Returns the live map, not a copy, and requires j to be non-null. The stamping loop runs once
     * until floorsInitialized is reset, so floors added to the map later are not stamped.
     */
    public HashMap getFloorMap() {
        if( !floorsInitialized ) {
            for(Map.Entry<Integer, MPFloor> entry : j.entrySet()) {
                MPFloor floor = entry.getValue();
                int floorIndex = entry.getKey();
                floor.setBuildingId(c);
                floor.setFloorIndex(floorIndex);
                floor.setBuildingAdminID(d);
            }
            floorsInitialized = true;
        }
        return j;
    }

    /**
     * The result is always in the range 0 to 3.
     */
    public final int getState() {
        return state & 3;
    }

    /**
     * MPBuildingCollection calls this for each building when it indexes it; h must be non-null.
     */
    public void clearEmptyAliases() {
        if(h.b != null && h.b.length == 0) {
            h.b = null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Matching is exact and case-sensitive, while MPBuildingCollection.getBuildingById
        // compares ids ignoring case.
        if(obj instanceof MPBuilding) {
            // This throws if this building's id is null.
            return this.c.contentEquals(((MPBuilding) obj).c);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only c; a null id hashes to 0.
        return c != null ? c.hashCode() : 0;
    }

    /**
     * Called together with clearEmptyAliases during indexing; h must be non-null.
     */
    public void clearEmptyFields() {
        if(h.c != null && h.c.isEmpty()) {
            h.c = null;
        }
    }

    /**
     * @return the address
     */
    public String getAddress() {
        // Returns an empty string instead of null, so toLocation can test isEmpty directly.
        return l != null ? l : "";
    }

    /**
     * @return the administrative id
     */
    public String getAdministrativeId() {
        return d;
    }

    /**
     * @return the aliases
     */
    public String[] getAliases() {
        return h.getAliases();
    }

    /**
     * @return the anchor
     */
    public MPPoint getAnchor() {
        return g;
    }

    /**
     * @return the boundingBox
     */
    public double[] getBoundingBox() {
        // Requires a geometry. MPBuildingCollection reads the array as [west lng, south lat, east
        // lng, north lat].
        return i.bbox;
    }

    public final double[] getBoundingBoxAsArray()
    {
        return i.bbox;
    }

    /**
     * @return the bounds of the building geometry
     *
     * {@hide}
     */
    @Override
    public MPLatLngBounds getBounds() {
        // A non-null result is cached. With no geometry, null is returned and nothing is cached,
        // so a later call tries again.
        if(bounds != null) {
            return bounds;
        }
        if(i != null) {
            return (bounds = i.getLatLngBounds());
        }
        return null;
    }

    public double[][][] getCoordinates() {
        return i.getCoordinates();
    }

    public MPFloor getDefaultFloor() {
        // Goes through getFloorMap so the returned floor carries the building's ids; yields null
        // if there is no default floor or if it is not a key in the map.
        return this.k != null ?
                (MPFloor) getFloorMap().get(k) :
                null;
    }

    /**
     * Integer.MAX_VALUE stands for "no default floor", and getInitialFloorIndex tests for exactly
     * that value.
     */
    public int getDefaultFloorIndex() {
        if(this.k != null) {
            return this.k;
        }
        return Integer.MAX_VALUE;
    }

    public String getExternalId() {
        return e;
    }

    public MPDataField getField(String fieldName) {
        return h.getField(fieldName);
    }

    /**
     * Reads j directly and skips the stamping in getFloorMap, so a floor fetched before any
     * getFloorMap call may not yet carry the building ids.
     */
    public MPFloor getFloorByIndex(int floorIndex) {
        return j.get(floorIndex);
    }

    @Deprecated(since = "4.1.0")
    public MPFloor getFloorByZIndex(int zIndex) {
        return getFloorByIndex(zIndex);
    }

    public int getFloorCount() {
        return j.size();
    }

    public List<MPFloor> getFloors() {

        // The same list object is returned on later calls, so changes made by a caller are seen
        // later; clearCaches empties it in place, which also empties any copy of the reference a
        // caller holds.
        if(floorList == null) {
            floorList = new ArrayList<>(getFloorMap().values());
            Collections.sort(floorList, new FloorComparator());
        }

        return floorList;
    }

    /**
     * Maps each floor index to its display name; the map is built once and returned itself, not
     * copied.
     */
    public HashMap<Integer, String> getFloorsIndexesNamesMap() {
        if(floorIndexesNames == null) {
            HashMap flrs = getFloorMap();
            floorIndexesNames = new HashMap(flrs.size());
            // The cast is needed because flrs is a raw HashMap.
            for( Map.Entry<Integer, MPFloor> floorEntry : ((Set<Map.Entry>)(flrs.entrySet()))) {
                floorIndexesNames.put(floorEntry.getKey(), floorEntry.getValue().getDisplayName() );
            }
        }
        return floorIndexesNames;
    }

    public MPPolygonGeometry getGeometry() {
        return i;
    }

    /**
     * @return the buildingId
     */
    public String getId() {
        return c;
    }

    /**
     * Example: floors {1, 2} with default floor 5 give no floor for index 5, so the method falls
     * back to key 0, which is also absent, and returns null.
     */
    public MPFloor getInitFloor() {
        MPFloor initFloor = getFloorByIndex(getInitialFloorIndex());
        return  (initFloor == null && !getFloorMap().isEmpty())
                ? (MPFloor)getFloorMap().get(0)
                : initFloor;
    }

    @Deprecated(since = "4.1.0")
    public int getInitFloorZIndex() {
        return getInitialFloorIndex();
    }

    /**
     * The order is the default floor first, else the lowest non-negative floor key. Example: with
     * no default and keys {-2, 3, 1}, the loop settles on 1 and caches it. With keys {-1, -2} the
     * value stays Integer.MAX_VALUE and the condition passed to Checks.checkArgument is false.
     */
    public int getInitialFloorIndex() {
        if( initialFloorIndex != Integer.MAX_VALUE) {
            return initialFloorIndex;
        }

        int defaultFloorIndex = getDefaultFloorIndex();
        if(defaultFloorIndex != Integer.MAX_VALUE) {
            initialFloorIndex = defaultFloorIndex;
        }
        else {

            HashMap flrs = getFloorMap();

            // lowest non-negative floor index
            initialFloorIndex = Integer.MAX_VALUE;
            Set<Integer> keys = (Set<Integer>) (flrs.keySet());
            for (int index : keys) {
                if(index >= 0 && index < initialFloorIndex) {
                    initialFloorIndex = index;
                }
            }

            Checks.checkArgument(initialFloorIndex != Integer.MAX_VALUE,
                    "Invalid value for the initial floor index: " + initialFloorIndex);
        }

        return initialFloorIndex;
    }

    public String getName() {
        return h.getName();
    }

    /**
     * {@hide}
     *
     * Get the building's anchor point.
     *
     * @return  the anchor point of the building
     */
    @Override
    public MPPoint getPosition() {
        return getAnchor();
    }

    public String getVenueId() {
        return f;
    }

    @Override
    public boolean isPoint()
    {
        return false;
    }

    public boolean hasFloorIndex(int index) {
        return j.get(index) != null;
    }

    public boolean isInside(MPPoint point) {
        return i != null && point != null && i.isInside(point);
    }

    public void setAnchor(final MPPoint anchor) {
        this.g = anchor;
    }

    /**
     * Returns a string representation of the building. When {@link MPDebugLog#isDeveloperMode()} is true,
     * the string contains the administrative id, name, default floor and floor indices of the building.
     * When {@link MPDebugLog#isDeveloperMode()} is false, the default Object string representation will be returned.
     *
     * @return  String representing the debug and troubleshooting details about this object.
     */
    @Override
    public String toString() {
        // Floor indices appear in HashMap iteration order, each followed by a comma; j must be
        // non-null even though a null h is handled.
        if( MPDebugLog.isDeveloperMode()) {
            MPBuildingInfo bi = this.h;
            String name = ((bi != null) ? bi.getName() : "#No Name#");
            StringBuilder flrs = new StringBuilder();
            for(int index : j.keySet()) {
                flrs.append(index).append(',');
            }
            return "Building{" +
                    "administrativeId='" + this.d + '\'' +
                    ". buildingName='" + name +
                    "', defaultFloor='" + this.k +
                    "', floorIndices='" + flrs.toString() + "'}";
        }
        else {
            return super.toString();
        }
    }

    public final void setState(int state) {
        // Example: with state 5 (binary 101), setState(3) gives (5 & ~3) | 3 = 7. The argument is
        // masked too, so setState(5) stores 1.
        this.state = (this.state & ~3) | (state & 3);
    }

    public final MPLocation toLocation(final String venueName) {
        // Built once: venueName is only used on the first call, and later calls with another venue
        // name return the cached location. The floor index is set to 0 whatever the building's
        // floors.
        if(this.location == null) {
            MPLocation.Builder locationBuilder = new MPLocation.Builder(this.c)
                    .setName(this.getName())
                    .setCategories(Collections.singletonList("building"))
                    .setExternalId(this.e)
                    .setVenue(venueName)
                    .setGeometry(this.i)
                    .setLocationType("building")
                    .setStatus(this.m)
                    .setFloorIndex(0);

            String []aliases = new String[0];

            if(getAliases() != null) {
                aliases = getAliases();
            }

            // the address is searchable as an alias
            if(!this.getAddress().isEmpty()) {
                // Arrays.copyOf allocates a new array, so the array returned by getAliases is not
                // written to. Example: aliases ["A"] and address "Main St" give ["A", "Main St"].
                aliases = Arrays.copyOf(aliases, aliases.length + 1);
                aliases[aliases.length - 1] = this.getAddress();
            }

            locationBuilder.setAliases(aliases);

            this.location = locationBuilder.build();
        }

        return this.location;
    }

    /**
     * Unlike updateFrom, this leaves bounds, initialFloorIndex and location in place and empties
     * the cached collections in place before dropping them.
     */
    public final void clearCaches() {

        if(floorList != null) {
            floorList.clear();
            floorList = null;
        }
        floorsInitialized = false;

        if(floorIndexesNames != null) {
            floorIndexesNames.clear();
            floorIndexesNames = null;
        }
    }

    /**
     * Returns null for input that is not a JSON object. A missing or JSON-null key leaves its
     * field at the constructor default, and any failure is rethrown wrapped in JsonParseException.
     */
    public static class MPBuildingDeserializer implements JsonDeserializer<MPBuilding> {

        @Override
        public MPBuilding deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            if(json != null && json.isJsonObject() ) {

                JsonObject jsonObject = json.getAsJsonObject();
                final String BUILDING_ID = "id";
                final String ADMINISTRATIVE_ID = "administrativeId";
                final String EXTERNAL_ID = "externalId";
                final String VENUE_ID = "venueId";
                final String ANCHOR = "anchor";
                final String BUILDING_INFO = "buildingInfo";
                final String GEOMETRY = "geometry";
                final String FLOORS = "floors";
                final String DEFAULT_FLOOR = "defaultFloor";
                final String ADDRESS = "address";
                final String STATUS = "status";

                MPBuilding building = new MPBuilding();

                try {
                    JsonElement nodeValue = null;

                    nodeValue = jsonObject.get(BUILDING_ID);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, ID_FIELD, nodeValue.getAsString());
                    }

                    nodeValue = jsonObject.get(ADMINISTRATIVE_ID);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, ADMINISTRATIVE_ID_FIELD, nodeValue.getAsString());
                    }

                    nodeValue = jsonObject.get(EXTERNAL_ID);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, EXTERNAL_ID_FIELD, nodeValue.getAsString());
                    }

                    nodeValue = jsonObject.get(VENUE_ID);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, VENUE_ID_FIELD, nodeValue.getAsString());
                    }

                    nodeValue = jsonObject.get(ANCHOR);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, ANCHOR_FIELD, context.deserialize(nodeValue, MPPoint.class));
                    }

                    nodeValue = jsonObject.get(BUILDING_INFO);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, BUILDING_INFO_FIELD, context.deserialize(nodeValue, MPBuildingInfo.class));
                    }

                    nodeValue = jsonObject.get(GEOMETRY);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, GEOMETRY_FIELD, context.deserialize(nodeValue, MPPolygonGeometry.class));
                    }

                    nodeValue = jsonObject.get(FLOORS);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        // The TypeToken keeps the Integer key type, so Gson converts the object's
                        // string keys to Integer floor indexes.
                        Type flrsMapType = new TypeToken<HashMap<Integer, MPFloor>>() {}.getType();
                        setFieldValue(building, FLOORS_FIELD, context.deserialize(nodeValue,  flrsMapType));
                    }

                    nodeValue = jsonObject.get(DEFAULT_FLOOR);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        // getAsInt throws on a value that is not a number, and that is wrapped by
                        // the catch below.
                        setFieldValue(building, DEFAULT_FLOOR_FIELD, nodeValue.getAsInt());
                    }

                    nodeValue = jsonObject.get(ADDRESS);
                    if(nodeValue != null && !nodeValue.isJsonNull()) {
                        setFieldValue(building, ADDRESS_FIELD, nodeValue.getAsString());
                    }

                    // Unlike the other keys, an explicit JSON null is still passed on here,
                    // storing null in m.
                    nodeValue = jsonObject.get(STATUS);
                    if(nodeValue != null) {
                        Object v = null;
                        if(!nodeValue.isJsonNull()) {
                            v = nodeValue.getAsInt();
                        }
                        setFieldValue(building, STATUS_FIELD, v);
                    }
                }
                catch(Exception ex) {
                    throw new JsonParseException("Failed to deserialize MPBuilding", ex);
                }
                return building;
            }

            return null;
        }

        /**
         * The field is found by its declared name, so renaming a field in MPBuilding without
         * changing the constants below makes getDeclaredField throw NoSuchFieldException, which
         * deserialize then wraps.
         */
        private void setFieldValue(Object o, String fieldName, Object fieldValue)
                throws Exception
        {
            Field field = MPBuilding.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(o, fieldValue);
        }

        // Names of the MPBuilding fields that are set by reflection.
        private static final String ID_FIELD = "c";
        private static final String ADMINISTRATIVE_ID_FIELD = "d";
        private static final String EXTERNAL_ID_FIELD = "e";
        private static final String VENUE_ID_FIELD = "f";
        private static final String ANCHOR_FIELD = "g";
        private static final String BUILDING_INFO_FIELD = "h";
        private static final String GEOMETRY_FIELD = "i";
        private static final String FLOORS_FIELD = "j";
        private static final String DEFAULT_FLOOR_FIELD = "k";
        private static final String ADDRESS_FIELD = "l";
        private static final String STATUS_FIELD = "m";
    }
}
