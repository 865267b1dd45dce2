package com.quadarix.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;
import com.quadarix.livedata.LiveUpdate;
import com.mapspeople.micommon.MIBaseType;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;
import com.mapspeople.micommon.MIGeometry;
import com.mapspeople.micommon.MILocation;
import com.mapspeople.micommon.MILocationStatus;
import com.mapspeople.micommon.MITextProperty;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 *
 * <h2>Description</h2>
 * <p>
 * An {@code MPLocation} represents a location of interest at the position on the earth, typically defined by a {@link MPGeometry}.
 * A {@code MPLocation} has canonical properties plus any custom properties held in its data fields.
 *
 */
public class MPLocation implements MPEntity
{
    public static final class Builder
    {
        String id; // The Location id
        MPGeometry geometry; // The geometry associated with this location

        /** The location this builder was created from, if any */
        MPLocation sourceLocation;

        LocationData properties = new LocationData();
        String[] restrictions = new String[0]; // The restrictions associated with this location
        int zIndex; // The cached zIndex
        int sortOrder; // The cached sortOrder
        boolean preserveDerived; // Carry displayRuleName / zIndex / sortOrder forward from the source location
        String displayRuleName = null;

        /**
         * Constructs a new location {@code Builder} with a given {@code locationId}.
         *
         * @param locationId
         *            the {@code locationId} of this location. If the {@code locationId} is not valid,
         *            a new {@code locationId} is generated automatically.
         */
        public Builder(String locationId)
        {
            this();
            // TextUtils.isEmpty already covers null, so any null or empty id gets a generated one.
            id
                    = (locationId == null || TextUtils.isEmpty(locationId))
                    ?
                    GeneralUtils.generateId()
                    :
                    locationId;
            // Every builder created with an id starts out as a "poi". A later setLocationType call
            // overrides this.
            putProperty("locationType", "poi");
        }

        /**
         * A builder made this way leaves the id null and does not set a default locationType.
         */
        public Builder()
        {
            /* No op */
        }

        /**
         * Constructs a new {@code Builder} instance from an existing
         * {@link MPLocation} object.
         *
         * @param location
         *            The {@link MPLocation} to base the {@code Builder} on.
         */
        public Builder(MPLocation location)
        {
            // Only a builder made from an existing location carries displayRuleName, zIndex and
            // sortOrder into build(); otherwise they stay at their defaults on the new location.
            preserveDerived = true;
            copyFromLocation(location);
        }

        private void copyFromLocation(MPLocation src)
        {
            this.sourceLocation = src;
            this.id = src.getLocationId();
            this.geometry = src.getGeometry();
            // The source's properties are copied, so setters on this builder leave the source
            // location as it is.
            this.properties = src.getProperties().copy();
            this.restrictions = src.getRestrictions();

            this.displayRuleName = src.displayRuleName;
            this.zIndex = src.getZIndex();
            this.sortOrder = src.getSortOrder();
        }

        /**
         * Sets the geometry of the location as is.
         *
         * @param geometry The geometry
         * @return {@code this}
         */
        public Builder setRawGeometry(MPGeometry geometry)
        {
            this.geometry = geometry;
            return this;
        }

        /**
         * Sets the number of seconds (UTC) from which this {@link MPLocation}
         * should be considered active.
         * <p>
         * If <strong>activeFrom</strong> is unspecified, the {@link MPLocation}
         * is considered valid from the beginning of time.
         *
         * @param tolerance
         *            Non-negative number of seconds (UTC).
         * @return {@code this}
         */
        public Builder setActiveFrom(long tolerance)
        {
            putProperty("activeFrom", tolerance);
            return this;
        }

        /**
         * Sets the number of seconds (UTC) after which this {@link MPLocation}
         * should be considered inactive.
         * <p>
         * If <strong>activeTo</strong> is unspecified, the {@link MPLocation}
         * has no end to its active period.
         *
         * @param tolerance
         *          Non-negative number of seconds (UTC).
         * @return {@code this}
         */
        public Builder setActiveTo(long tolerance)
        {
            putProperty("activeTo", tolerance);
            return this;
        }

        /**
         * Optional aliases like street or postal addresses
         *
         * @param aliases
         *            The array of aliases or {@code null} to remove any aliases
         * @return {@code this}
         */
        public Builder setAliases(String[] aliases)
        {
            putProperty("aliases", aliases);
            return this;
        }

        /**
         * Optional building id
         *
         * @param buildingName
         * @return {@code this}
         */
        public Builder setBuilding(String buildingName)
        {
            putProperty("building", buildingName);
            return this;
        }

        /**
         * Category strings
         *
         * @param categories
         *            The list of categories to apply
         * @return {@code this}
         */
        public Builder setCategories(List<String> categories)
        {
            HashMap<String, String> map = new HashMap<>(4);
            for (String s : categories)
            {
                map.put(s, "");
            }
            putProperty("categories", map);
            return this;
        }

        /**
         * Description of the location
         *
         * @param description
         *            Set a new description or {@code null} to remove the existing description
         * @return {@code this}
         */
        public Builder setDescription(String description)
        {
            putProperty("description", description);
            return this;
        }

        /**
         * The external id of the location
         *
         * @param externalId
         * @return {@code this}
         */
        public Builder setExternalId(String externalId)
        {
            putProperty("externalId", externalId);
            return this;
        }

        /**
         * MPDataField objects hold semi-structured application data
         *
         * @param fields A {@link HashMap} with {@link MPDataField fields} or {@code null}
         * @return {@code this}
         */
        public Builder setFields(HashMap<String, MPDataField> fields)
        {
            putProperty("fields", fields);
            return this;
        }

        /**
         * The floor index of the location
         *
         * @param floorIndex
         * @return {@code this}
         */
        public Builder setFloorIndex(int floorIndex)
        {
            // The floor is stored as a decimal string and parsed back to an int when the location
            // is built.
            putProperty("floor", String.valueOf(floorIndex));
            return this;
        }

        /**
         * The floor name of the location e.g. 1st or E
         *
         * @param floorName The floor name or {@code null}
         * @return {@code this}
         */
        public Builder setFloorName(String floorName)
        {
            putProperty("floorName", floorName);
            return this;
        }

        /**
         * The geometry of the location
         * <p>See {@link #setGeometry(MPPolygonGeometry)}
         * <p>See {@link #setPosition}
         * <strong>Note:</strong> Using this method will override the geometry set by {@link #setPosition}
         *
         * @param p The position
         * @return {@code this}
         */
        public Builder setGeometry(MPPoint p)
        {
            this.geometry = new MPPoint(p.getLat(), p.getLng(), p.getFloorIndex());
            return this;
        }

        /**
         * The Location type
         *
         * @param locationType
         *            "building", "poi", "area", "room", "asset", "floor", "venue"
         *
         * @return {@code this}
         */
        public Builder setLocationType(String locationType)
        {
            switch (locationType)
            {
                case "building":
                case "poi":
                case "area":
                case "room":
                case "asset":
                case "floor":
                case "venue":
                    putProperty("locationType", locationType);
                    break;
                default:
                    // If the argument check does not throw, unknown types fall back to "poi".
                    Checks.checkArgument(false, "Unknown locationType: " + locationType);
                    putProperty("locationType", "poi");
            }
            return this;
        }

        /**
         * The Location name
         *
         * @param name The new name for the location
         * @return {@code this}
         */
        public Builder setName(String name)
        {
            putProperty("name", name);
            return this;
        }

        /**
         * Convenience method for putting the property "position". See {@link #setPosition(MPPoint)}
         * <p>
         * <strong>Note:</strong> Using this method will override a call to {@link #setGeometry}
         *
         * @param lat latitude
         * @param lng longitude
         * @return {@code this}
         */
        public Builder setPosition(double lat, double lng)
        {
            putProperty("anchor", new MPPoint(lat, lng));
            // The anchor and geometry are both replaced. This overload creates a point with no
            // floor index of its own.
            this.geometry = new MPPoint(lat, lng);
            return this;
        }

        /**
         * Provider-specific anchor data
         * <p>
         * Typically this would be something like the lat/lng of the anchor point for a POI
         * <p>
         * <strong>Note:</strong> Using this method will override a call to {@link #setGeometry}
         *
         * @param p The position
         * @return {@code this}
         */
        public Builder setPosition(MPPoint p)
        {
            putProperty("anchor", p);
            this.geometry = new MPPoint(p.getLat(), p.getLng(), p.getFloorIndex());
            return this;
        }

        /**
         * The type of the Location
         *
         * @param type Arbitrary string
         * @return {@code this}
         */
        public Builder setType(String type)
        {
            putProperty("type", type);
            return this;
        }

        /**
         * The venue name of the the location
         *
         * @param venueName
         * @return {@code this}
         */
        public Builder setVenue(String venueName)
        {
            putProperty("venue", venueName);
            return this;
        }

        /**
         * Status bit mask
         *
         * @param status Unsigned integer of bit flags
         * @return {@code this}
         */
        public Builder setStatus(Integer status)
        {
            putProperty("status", status);
            return this;
        }

        /**
         * The geometry of the location
         * This may be a MultiPolygon or a regular polygon
         *
         * @param geom Polygon or MultiPolygon
         * @return {@code this}
         */
        public Builder setGeometry(MPPolygonGeometry geom)
        {
            this.geometry = geom;
            return this;
        }

        private void putProperty(String key, Object value)
        {
            switch (key)
            {
                case "anchor":
                    properties.anchor = (MPPoint) value;
                    break;
                case "categories":
                    // An empty or non-map value clears the categories, which keeps them in the
                    // same empty-means-null form that normalizeProperties produces.
                    if (value instanceof HashMap)
                    {
                        HashMap map = (HashMap) value;
                        if (map.size() > 0)
                        {
                            properties.categories = (HashMap<String, String>) value;
                        }
                        else
                        {
                            properties.categories = null;
                        }
                    }
                    else
                    {
                        properties.categories = null;
                    }

                    break;
                case "description":
                    properties.description = (String) value;
                    break;
                case "name":
                    // A null name is stored as the empty string, never as null.
                    properties.name
                            = value != null
                            ?
                            value.toString()
                            :
                            "";
                    break;
                case "floor":
                    properties.floor = (String) value;
                    break;
                case "floorName":
                    properties.floorName = (String) value;
                    break;
                case "building":
                    properties.building = (String) value;
                    break;
                case "venue":
                    properties.venue = (String) value;
                    break;
                case "externalId":
                    properties.externalId = (String) value;
                    break;
                case "locationType":
                    properties.locationType = (String) value;
                    break;
                case "type":
                    properties.type = (String) value;
                    break;
                case "aliases":
                    if (value != null)
                    {
                        String[] valueArray = (String[]) value;
                        if (valueArray.length > 0)
                        {
                            properties.aliases = (String[]) value;
                        }
                        else
                        {
                            properties.aliases = null;
                        }
                    }
                    else
                    {
                        properties.aliases = null;
                    }
                    break;
                case "fields":
                    if (value instanceof HashMap)
                    {
                        HashMap map = (HashMap) value;
                        if (map.size() > 0)
                        {
                            properties.fields = (HashMap<String, MPDataField>) value;
                        }
                        else
                        {
                            properties.fields = null;
                        }
                    }
                    else
                    {
                        properties.fields = null;
                    }

                    break;
                case "status":
                    properties.status = (Integer) value;
                    break;
                case "imageURL":
                    properties.imageUrl = (String) value;
                    break;
                case "activeFrom":
                    properties.activeFrom = (Long) value;
                    break;
                case "activeTo":
                    properties.activeTo = (Long) value;
                    break;
                case "displayRule":
                    properties.displayRule = (MPImmutableDisplayRule) value;
                    break;
                default:
                    // Only the listed keys are accepted; any other key is treated as a programming
                    // error.
                    throw new IllegalStateException("Unexpected value: " + key);
            }
        }

        /**
         * Return an MPLocation instance with the underlying geometry and properties of this builder.
         *
         * @return new instance of {@link MPLocation}.
         */
        public MPLocation build()
        {
            return new MPLocation(this, preserveDerived);
        }
    }

//------------------------------------------------------------------------------------------------------

    private static final String TAG = "MPLocation";

    /**
     * An internal list of the properties used as text properties of a {@link MPLocation location} object:
     * <ul>
     *     <li>"name"
     *     <li>"externalId"
     *     <li>"fields"
     *  </ul>
     */
    private final static String[] propertyKeys = new String[]{"name", "externalId", "fields"};

    private final static long MILLIS_IN_SECOND = 1000;

    private static long sCacheTimestamp = 0;
    private static long sCachedValue = 0;

    @SerializedName("id")
    private final String locationId; // The Location id.

    @SerializedName("geometry")
    private MPGeometry geometry;

    @SerializedName("properties")
    private LocationData properties = new LocationData();

    private MPIcon icon;

    // The restrictions; this field is set by name through reflection
    @SerializedName("restrictions")
    private String[] f;

    // The live updates by domain type; this field is set by name through reflection
    private HashMap<String, LiveUpdate> r = new HashMap<>();

    private MILocation cachedMiLocation;

    private MPPoint cachedPoint;

    private MarkerIcon customIcon;

    private WeakReference<MPPOIType> poiTypeRef = new WeakReference<>(null);

    String displayRuleName;

    private int sortOrder;

    boolean marked = false;

    boolean suppressed = false;

    // Set while the location is drawn as part of a cluster.
    boolean flagged = false;

    // Set while a clustering pass has put the location into a cluster.
    boolean clustered = false;

    private boolean infoWindowShown = false;

    private LocationKind selectionState = LocationKind.NONE;

    private int floorIndex = Integer.MAX_VALUE;

    private int zIndex = -1;


    /**
     * Deserializer to be used with GSON to convert json objects into a {@link MPLocation} object.
     *
     */
    public static class MPLocationDeserializer implements JsonDeserializer<MPLocation>
    {
        @Override
        public MPLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext arg) {
            if (json == null || !json.isJsonObject()) {
                return null;
            }

            JsonObject jsonObject = json.getAsJsonObject();

            // Deserialize with Gson
            String id = jsonObject.has("id") ? jsonObject.get("id").getAsString() : null;
            MPGeometry geometry = jsonObject.has("geometry") ? arg.deserialize(jsonObject.get("geometry"), MPGeometry.class) : null;
            LocationData properties = jsonObject.has("properties")
                    ? arg.deserialize(jsonObject.get("properties"), LocationData.class)
                    : new LocationData();
            String[] restrictions = jsonObject.has("restrictions")
                    ?  arg.deserialize(jsonObject.get("restrictions"), String[].class)
                    : null;

            // The id may be null when the JSON has none, and equals() and hashCode() would then
            // misbehave for this instance.
            MPLocation l = new MPLocation(id, geometry, properties);

            // Set restrictions with reflection since the field is private
            if (restrictions != null) {
                try {
                    Field field;
                    // The field names "f" and "r" are looked up as strings, so renaming either
                    // field silently stops restrictions or live updates from being set. Any
                    // failure here is swallowed and leaves the default value.
                    field = MPLocation.class.getDeclaredField("f");
                    field.setAccessible(true);
                    field.set(l, restrictions);
                }
                catch (Exception ex) {
                    // Ignored
                }
            }

            // Set live updates with reflection since the field is private
            if (jsonObject.has("liveUpdates")) {
                try {
                    Field field;
                    field = MPLocation.class.getDeclaredField("r");
                    field.setAccessible(true);
                    field.set(
                            l,
                            arg.deserialize(
                                    jsonObject.get("liveUpdates"),
                                    new TypeToken<HashMap<String, LiveUpdate>>() {}.getType())
                    );
                }
                catch (Exception ex) {
                    // Ignored
                }
            }


            // This derives the floor index and display rule name and turns empty collections and
            // strings into null. Without it the floor index would stay at Integer.MAX_VALUE.
            l.normalizeProperties();

            return l;
        }
    }

    @Override
    public String toString()
    {
        String result
                = MPDebugLog.isDeveloperMode()
                ?
                (properties != null && geometry != null)
                        ?
                        locationId
                                + ", "
                                + properties.name + ", "
                                + geometry + ", "
                                + properties.floor
                        :
                        super.toString()
                :
                super.toString();

        return result;
    }

    /**
     * Gets this MPLocation's selectable property
     * <p>
     * This is deduced from the settings from {@link MPLocation#getLocationSettings()} or,
     * if a {@code locationSettings} is absent, from its POI type.
     *
     * @return the location's selectable property
     */
    public Boolean resolveSelectable()
    {
        // An explicit locationSettings value wins. After that comes the POI type, which is only
        // weakly referenced and may already be collected. If neither is available, the location
        // counts as selectable.
        if (properties.locationSettings != null && properties.locationSettings.getSelectable() != null)
        {
            return properties.locationSettings.getSelectable();
        }
        else if (this.poiTypeRef != null && poiTypeRef.get() != null)
        {
            return poiTypeRef.get().isSelectable();
        }
        else
        {
            MPDebugLog.LogI(TAG, "MPLocation with id: " + locationId + " cannot find type display rule of type: " + getType());
            return true;
        }
    }

    /**
     * Determine if a particular Location is selectable on a map
     *
     * @return {@code true} if the location is selectable
     */
    public boolean isSelectableOnMap()
    {

        if (this.suppressed)
        {
            return false;
        }

        boolean result = false;
        if (properties != null && properties.locationType != null)
        {
            // Venues, buildings and floors are never selectable on the map, whatever their
            // settings. A null locationType gives false.
            switch (MPLocationBaseType.fromString(properties.locationType))
            {
                case VENUE:
                case BUILDING:
                case FLOOR:
                    result = false;
                    break;
                default:
                    result = resolveSelectable();
                    break;
            }
        }

        return result;
    }

    /**
     * Creates a new IconResult.
     *
     * @return IconResult with bitmap and tag - may not be the same bitmap or same object between two calls to this method
     */
    public IconResult createIconResult()
    {
        // Each call adds another marker icon to the shared MPIcon before drawing, so the icon
        // collection grows with repeated calls.
        this.icon.add(new MarkerIcon(resolveDisplayRuleName()));
        Bitmap bitmap = this.icon.draw();
        String tag = this.icon.getId();

        // When the tag is already cached, the newly drawn bitmap is returned with that tag and is
        // not stored again.
        if (ImageLoader.getInstance().hasIcon(tag))
        {
            return new IconResult(bitmap, tag);
        }
        else
        {
            return ImageLoader.getInstance().cacheBitmap(bitmap, tag);
        }
    }

    /**
     * Get the zIndex for this Location.
     *
     *  @return integer representing the zIndex of this Location.
     */
    public int getZIndex()
    {
        return this.zIndex;
    }

    /** Gets the Location's external id property
     *
     * @return the string representation of a possible external id
     */
    public String getExternalId()
    {
        return properties != null ? properties.externalId : null;
    }

    /** Return the DetailType matching the given type
     *
     * @return MPAdditionalDetail matching the given type or null
     */
    public MPAdditionalDetail getAdditionalDetail(MPDetailType detailType)
    {
        if (properties != null && properties.additionalDetails != null)
        {
            for (MPAdditionalDetail d : properties.additionalDetails)
            {
                if (d.getDetailType() == detailType)
                {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Get the additional details for this Location.
     *
     * @return a list of AdditionalDetails for this Location, {@code null} if no details.
     */
    public List<MPAdditionalDetail> getAdditionalDetails()
    {
        return properties != null && properties.additionalDetails != null
                ?
                Collections.unmodifiableList(properties.additionalDetails)
                :
                null;
    }

    /**
     *  Query the alias array belonging to this Location.
     *
     *  @return An array of strings containing aliases applied to this Location.
     */
    public String[] getAliases()
    {
        return properties != null ? properties.aliases : null;
    }

    /**
     * Gets the base type of this Location.
     *
     * @return the base type, {@link MPLocationBaseType#POI} if unknown
     */
    public MPLocationBaseType getBaseType()
    {
        if (properties != null && properties.locationType != null)
        {
            switch (properties.locationType)
            {
                case "building":
                    return MPLocationBaseType.BUILDING;
                case "poi":
                    return MPLocationBaseType.POI;
                case "area":
                    return MPLocationBaseType.AREA;
                case "room":
                    return MPLocationBaseType.ROOM;
                case "asset":
                    return MPLocationBaseType.ASSET;
                case "floor":
                    return MPLocationBaseType.FLOOR;
                case "venue":
                    return MPLocationBaseType.VENUE;
                default:
                    break;
            }
        }

        return MPLocationBaseType.POI;
    }

    /**
     * Get the bounds of this Location.
     *
     * @return the polygon bounds, or a tiny box around the position for other geometries
     */
    @Override
    public MPLatLngBounds getBounds()
    {
        if (geometry instanceof MPPolygonGeometry)
        {
            return ((MPPolygonGeometry) geometry).getLatLngBounds();
        }
        if (geometry instanceof MPMultiPolygonGeometry)
        {
            return ((MPMultiPolygonGeometry) geometry).getLatLngBounds();
        }

        // Non-polygon geometries get a box of ±1e-7 degrees, which is about 1 cm, around the
        // position.
        return new MPLatLngBounds(
                new MPLatLng(getPosition().getLat() - 1e-07, getPosition().getLng() - 1e-07),
                new MPLatLng(getPosition().getLat() + 1e-07, getPosition().getLng() + 1e-07));
    }

    /** Set the properties for this location
     *
     * @param properties The local properties object
     */
    private void applyProperties(LocationData properties)
    {
        this.properties = properties;

        // The floor string must parse as an int; a non-numeric value throws NumberFormatException.
        // A null or empty floor maps to Integer.MAX_VALUE, which means "no floor".
        this.floorIndex
                = (this.properties.floor != null && !TextUtils.isEmpty(this.properties.floor))
                ?
                Integer.parseInt(this.properties.floor)
                :
                Integer.MAX_VALUE;

        // displayRuleName is only overwritten when a display rule is present, so a properties
        // object with no rule keeps the previous name.
        if (this.properties.displayRule != null)
        {
            this.displayRuleName = this.properties.displayRule.getRuleId();
        }
    }

    /** Return the Building name of the Location if available
     *
     * @return The Building name or {@code null}
     */
    public String getBuildingName()
    {
        return properties != null ? properties.building : null;
    }

    /**
     * Returns the category keys of this {@code Location}.
     *
     * @return The category keys, or {@code null} if there are none
     */
    public String[] getCategories()
    {
        if (properties != null)
        {
            if (properties.categories != null && !properties.categories.isEmpty())
            {
                return properties.categories.keySet().toArray(new String[0]);
            }
        }

        return null;
    }

    /** Gets the Location's description property
     *
     * @return the string representation of the description or {@code null}
     */
    public String getDescription()
    {
        return properties != null ? properties.description : null;
    }

    /** Gets this MPLocation's floorIndex property as an int
     *
     * @return The int representation of the floorIndex property
     */
    public int getFloorIndex()
    {
        return floorIndex;
    }

    /** Gets the Location's floorName property
     *
     * @return the String representation of the floorName
     */
    public String getFloorName()
    {
        return properties == null ? null : properties.floorName;
    }

    /**
     * Get the geometry for this Location.
     *
     * @return This Location's geometry as MPGeometry.
     */
    public MPGeometry getGeometry()
    {
        return geometry;
    }

    /**
     * Gets a URL for an image associated with the location
     *
     * @return URL of the image or null
     */
    public String getImageURL()
    {
        return properties == null ? null : properties.imageUrl;
    }

    /**
     * Gets the Location settings
     *
     * @return A description of the location's settings / directives
     */
    public MPLocationSettings getLocationSettings()
    {
        return properties.locationSettings;
    }

    /** Gets a LiveUpdate by its domain type from the location
     *
     * @param domainType Domain type of the LiveUpdate
     * @return The LiveUpdate requested or null
     */
    public LiveUpdate getLiveUpdate(String domainType)
    {
        if (r.containsKey(domainType) == false)
        {
            return null;
        }

        return r.get(domainType);
    }

    /** Gets a map of all available LiveUpdates connected to the location
     *
     * @return the LiveUpdates by domain type
     */
    public HashMap<String, LiveUpdate> getLiveUpdates()
    {
        return r;
    }

    /** Gets a value from a LiveUpdate belonging to the Location specified by domain type and key
     *
     * Will return a value object if present, null if not.
     *
     * @param domainType
     * @param key
     * @return the value or null
     */
    public Object getLiveValueForKey(String domainType, String key)
    {
        LiveUpdate update = getLiveUpdate(domainType);
        return update == null ? null : update.getLiveValueForKey(key);
    }

    /**
     * Gets the Location's id associated with the location
     *
     * @return Location's id.
     */
    public String getLocationId()
    {
        return locationId;
    }

    /**
     * Retrieves the bitmap marker icon associated with the location or makes one on the fly.
     *
     * @return Marker icon.
     */
    public Bitmap getMarkerBitmap()
    {
        return createIconResult().getIcon();
    }

    /** Gets the Location's name property
     *
     * @return the string representation of the name or {@code null}
     */
    public String getName()
    {
        return properties != null ? properties.getName() : "";
    }

    /**
     * Return the displayed point of this location.
     *
     * @return point as an {@link MPPoint} for all types of {@code MPLocation}.
     * May return a 0.0, 0.0 coordinate if no valid location is available
     */
    public MPPoint getPoint()
    {
        updateCachedGeometry();
        MPPoint displayPoint = this.cachedPoint;
        // A copy is returned so callers cannot change the cached point. When there is no point,
        // the floor falls back to 0 instead of the Integer.MAX_VALUE sentinel.
        return displayPoint != null
                ?
                new MPPoint(displayPoint)
                :
                new MPPoint(0.0, 0.0, getFloorIndex() == Integer.MAX_VALUE ? 0.0 : getFloorIndex());
    }

    /**
     * Return the anchor point for this Location.
     *
     * @return This Location's anchor as {@link MPPoint}.
     */
    @Override
    public MPPoint getPosition()
    {
        if (properties != null)
        {
            MPPoint positionPoint = properties.anchor;

            if (positionPoint != null)
            {
                double lat = properties.anchor.getLat();
                double lng = properties.anchor.getLng();

                // A new point is built here, so the anchor is always paired with the current
                // parsed floor index instead of any floor stored on the anchor.
                return new MPPoint(lat, lng, getFloorIndex());
            }
        }

        return getPoint();
    }

    /** Gets a property from the MPLocation object
     *
     * @param key the name of a canonical property, or the key of a data field
     *
     * @return The object representation of the value.
     */
    public Object getProperty(String key)
    {
        if (properties != null)
        {
            switch (key)
            {
                case "aliases":
                    return properties.aliases;
                case "categories":
                    return properties.categories;
                case "displayRule":
                    return properties.displayRule;
                case "description":
                    return properties.description;
                case "name":
                    return properties.name;
                case "floor":
                    return properties.floor;
                case "floorName":
                    return properties.floorName;
                case "fields":
                    return properties.fields;
                case "building":
                    return properties.building;
                case "venue":
                    return properties.venue;
                case "locationType":
                    return properties.locationType;
                case "type":
                    return properties.type;
                case "externalId":
                // "roomId" is an alias that reads the same value as externalId.
                case "roomId":
                    return properties.externalId;
                case "imageURL":
                    return properties.imageUrl;
                case "activeFrom":
                    return properties.activeFrom;
                case "activeTo":
                    return properties.activeTo;
                case "contact":
                    return properties.contact;
                case "status":
                    return properties.status;
                case "anchor":
                    return properties.anchor;
                case "bookable":
                    return properties.bookable;
                case "locationSettings":
                    return properties.locationSettings;
                default:
                    if (properties.fields != null && properties.fields.containsKey(key))
                    {
                        MPDataField d = properties.fields.get(key);
                        // A key that is present but holds a null field throws NullPointerException
                        // instead of returning null.
                        return Objects.requireNonNull(d).getValue();
                    }
                    MPDebugLog.LogW(TAG, "getProperty( " + key + " ) -> Unknown property key");
                    break;
            }
        }

        return null;
    }

    /**
     * Return the type String of this Location.
     *
     * @return the type as a string.
     */
    public String getType()
    {
        return properties != null ? properties.type : null;
    }

    /** Gets the Location's venue property
     *
     * @return the string representation of the venue or {@code null}
     */
    public String getVenue()
    {
        return properties != null ? properties.venue : null;
    }


    /**
     * Gets the sort order of this {@link MPLocation}.
     *
     * @return The {@code sortOrder} of this location.
     */
    public int getSortOrder()
    {
        return sortOrder;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MPLocation that = (MPLocation) o;
        // Equality and hashing use only the location id. Two locations with the same id but
        // different geometry or properties are equal.
        return locationId.equals(that.locationId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.locationId);
    }

    // Hidden methods

    public LocationKind getSelectionState()
    {
        if (this.selectionState == null)
        {
            this.selectionState = LocationKind.NONE;
        }

        return this.selectionState;
    }

    public void initialize()
    {
        this.icon = new MPIcon(new MarkerIcon(ImageLoader.getInstance().getDefaultBitmap(), MPAlign.CENTER));
        this.r = new HashMap<>();

        // Normalize empty property values
        normalizeProperties();
    }

    /** Checks to see if this location is bookable
     *
     * @return true in case the location is bookable. Otherwise false.
     */
    public boolean isBookable()
    {
        return properties != null &&
               properties.bookable != null &&
               properties.bookable;
    }

    /**
     * Query for the info window visibility.
     *
     * @return true if the info window is visible, false otherwise.
     */
    public boolean isInfoWindowShown()
    {
        return infoWindowShown;
    }

    /**
     * Determine if this Location is a Point or Coordinate.
     *
     * @return true if the geometry of this Location is an MPPoint, false if otherwise.
     */
    @Override
    public boolean isPoint()
    {
        return this.geometry instanceof MPPoint;
    }

    public final LocationData getProperties()
    {
        return properties;
    }

    public String[] getRestrictions()
    {
        return f;
    }

    /** Is this entity active based on its settings and the current time of day
     *
     * @return True if the location settings are absent or enabled AND we are within the active
     * time interval if present
     */
    public boolean isActive()
    {
        if (properties != null)
        {
            if (!properties.isVisible())
            {
                return false;
            }
        }

        return isWithinValidityWindow(this);
    }

    /**
     * Add a LiveUpdate, replacing existing updates as needed
     *
     * @param update
     */
    public void setLiveUpdate(LiveUpdate update)
    {
        if (update != null)
        {
            String type = update.getDomainType();
            if (type != null)
            {
                LiveUpdate existingUpdate = this.r.get(type);

                // Only update value if the new value is not older than the replaced value
                boolean updatePossibleExisting = existingUpdate == null
                    || existingUpdate.getLastModifiedTimestamp() <= update.getLastModifiedTimestamp();

                if (updatePossibleExisting)
                {
                    this.r.put(type, update);

                    // A position update also moves the anchor and the floor index. The cached
                    // point is not cleared here; it is refreshed on the next getPoint.
                    if (type.equals("position") && update.getPositionProperty() != null)
                    {
                        MPPoint anchorPosition = update.getPositionProperty().getPoint();
                        if (getFloorIndex() != update.getPositionProperty().getFloorIndex())
                        {
                            this.floorIndex = update.getPositionProperty().getFloorIndex();
                        }
                        if (properties != null)
                        {
                            properties.anchor = anchorPosition;
                        }
                    }
                }
            }
        }
    }

    /** Sets the Location's settings
     *
     * @param locationSettings
     */
    public void setLocationSettings(MPLocationSettings locationSettings)
    {
        this.properties.locationSettings = locationSettings;
    }

    /** Sets the location's anchor position
     *
     * @param anchor
     */
    public void setPosition(MPPoint anchor)
    {
        if (properties == null)
        {
            properties = new LocationData();
        }
        properties.anchor = anchor;
    }

    /**
     * Sets the info window visibility state.
     *
     * @param visible New state of visibility
     */
    public void showInfoWindow(boolean visible)
    {
        this.infoWindowShown = visible;
    }

    /**
     * Returns {@code true} if this location has a building name assigned to it.
     *
     * @return
     *     {@code true} if {@link #getBuildingName()} will return a non-empty result.
     */
    public boolean hasBuildingName()
    {
        return properties != null && !TextUtils.isEmpty(properties.building);
    }

    /**
     * Updates the selection state and the info window visibility of the location
     *
     * @param select {@code true} to select this location
     * @param showInfo {@code true} to mark the info window as shown
     */
    public final void setSelectionAndInfo(boolean select, boolean showInfo)
    {
        this.updateSelectionState(LocationKind.SELECTION, select);
        this.infoWindowShown = showInfo;
    }

    public Bitmap getCustomIconBitmap()
    {
       if (this.customIcon != null)
       {
           return this.customIcon.getIcon2();
       }

       return null;
    }

    /**
     * This sets the highlight state for this location on the map
     *
     * @param flag The flag to highlight this location on the map or not.
     */
    public final void setHighlight(boolean flag)
    {
        this.updateSelectionState(LocationKind.HIGHLIGHT, flag);
    }

    /** Update the selection/highlight state for this location
     *
     * @param state The new state to update
     * @param flag The new state of the state flag
     */
    public void updateSelectionState(LocationKind state, boolean flag)
    {
        // This is a small state machine over NONE, SELECTION, HIGHLIGHT and
        // SELECTED_AND_HIGHLIGHTED. Setting the other flag while one is active combines them, and
        // clearing one from the combined state leaves the other.
        if (this.selectionState == LocationKind.NONE || this.selectionState == null)
        {
            if (flag)
            {
                this.selectionState = state;
            }
        }
        else if (this.selectionState == LocationKind.SELECTED_AND_HIGHLIGHTED && !flag)
        {
            if (state == LocationKind.SELECTION)
            {
                this.selectionState = LocationKind.HIGHLIGHT;
            }
            else if (state == LocationKind.HIGHLIGHT)
            {
                this.selectionState = LocationKind.SELECTION;
            }
        }
        else if (state != this.selectionState && flag)
        {
            this.selectionState = LocationKind.SELECTED_AND_HIGHLIGHTED;
        }
        else if (state == this.selectionState && !flag)
        {
            this.selectionState = LocationKind.NONE;
        }
    }

    public void removeCustomIcon()
    {
        if (this.customIcon != null)
        {
            this.icon.remove(this.customIcon);
            this.customIcon = null;
        }
    }

    /**
     * Copy the properties, restrictions and geometry from another MPLocation to this location.
     *
     * The locationId is not copied so we can mutate the location existing in QuadaRix.
     *
     * @param location Location to copy fields from
     */
    public void copyFrom(MPLocation location)
    {
        // Clear geometry caches
        this.cachedMiLocation = null;
        // Both caches must be dropped before the new geometry and properties arrive, otherwise
        // getPoint and the MI location would still describe the old geometry.
        this.cachedPoint = null;

        // Copy properties
        applyProperties(location.properties);
        this.f = location.f;
        this.geometry = location.geometry;
    }

    /**
     * Normalize property fields: re-applies the properties and replaces empty values with {@code null}.
     */
    public void normalizeProperties()
    {
        // This re-runs applyProperties so the floor index and display rule name are derived from
        // whatever properties were deserialized. It must run before the checks below, which assume
        // properties is not null.
        applyProperties(this.properties);

        // Empty aliases
        if (this.properties.aliases != null &&
            this.properties.aliases.length == 0)
        {
            this.properties.aliases = null;
        }

        // Empty categories
        if (this.properties.categories != null &&
                this.properties.categories.isEmpty())
        {
            this.properties.categories = null;
        }

        // Empty description
        if (this.properties.description != null &&
            this.properties.description.isEmpty())
        {
            this.properties.description = null;
        }

        // Empty imageURL
        if (this.properties.imageUrl != null &&
            this.properties.imageUrl.isEmpty())
        {
            this.properties.imageUrl = null;
        }

        // Empty contact
        if (this.properties.contact != null &&
            this.properties.contact.isEmpty())
        {
            this.properties.contact = null;
        }

        // Empty fields object
        if (this.properties.fields != null &&
            this.properties.fields.isEmpty())
        {
            this.properties.fields = null;
        }
    }

    private void updateCachedGeometry()
    {
        boolean point = false;
        if (geometry != null)
        {
            // The type codes used are 0 for a point, 4 for a polygon and 5 for a multipolygon;
            // buildGeometry uses the same codes. In developer mode, a polygon without any usable
            // point, or an unknown type, throws instead of clearing the cached point.
            switch (geometry.typeCode)
            {
                case 0:
                {
                    point = cachePointGeometry();
                    break;
                }
                case 4:
                {
                    point = cachePolygonPoint();
                    if (point && MPDebugLog.isDeveloperMode())
                    {
                        throw new IllegalArgumentException(MPDebugLog.sGeneralTag
                                + "updateCachedGeometry() ERROR - MPLocation w/id " + getLocationId());
                    }
                    break;
                }
                case 5:
                {
                    point = updateMultiPolygonPoint();
                    if (point && MPDebugLog.isDeveloperMode())
                    {
                        throw new IllegalArgumentException(MPDebugLog.sGeneralTag
                                + "updateCachedGeometry() ERROR - MPLocation w/id " + getLocationId());
                    }
                    break;
                }
                default:
                {
                    if (MPDebugLog.isDeveloperMode())
                    {
                        throw new IllegalArgumentException(MPDebugLog.sGeneralTag
                                + "updateCachedGeometry() ERROR: Unknown geometry type " + geometry.typeCode);
                    }

                    point = true;
                }
            }
        }

        // A true result means no display point could be found, so the cache is cleared and
        // getPoint falls back to a 0.0, 0.0 coordinate.
        if (point)
        {
            this.cachedPoint = null;
        }
    }

    private boolean updateMultiPolygonPoint()
    {
        if (this.properties != null && this.geometry != null)
        {
            // An explicit anchor wins over the position derived from the multipolygon.
            if (this.properties.anchor != null)
            {
                // The cached point is the same object as the anchor, and setting its floor index
                // changes properties.anchor itself.
                this.cachedPoint = this.properties.anchor;
                this.cachedPoint.setFloorIndex(this.getFloorIndex());
            }
            else
            {
                MPPoint pos = ((MPMultiPolygonGeometry) geometry).getPosition();
                if (pos != null)
                {
                    pos.setFloorIndex(getFloorIndex());
                    this.cachedPoint = pos;
                }
                else
                {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }

        return false;
    }

    private boolean cachePointGeometry()
    {
        if (this.geometry != null)
        {
            // The point geometry is cached by reference, so the floor index written here lands on
            // the geometry object too.
            this.cachedPoint = (MPPoint) geometry;
            this.cachedPoint.setFloorIndex(getFloorIndex());
        }
        else
        {
            return true;
        }

        return false;
    }

    private int resolveTypeId(LocationService locationService)
    {
        return locationService.indexOfPoiType(getType());
    }

    private ArrayList buildCategoryIds(LocationService entityStore)
    {
        ArrayList categoryIds = null;
        if (this.properties != null &&
                this.properties.categories != null &&
                !this.properties.categories.isEmpty())
        {
            categoryIds = new ArrayList(this.properties.categories.size());
            for ( Map.Entry<String, String> entry : this.properties.categories.entrySet() )
            {
                String name = entry.getKey();
                // Empty or null category keys are skipped, and names the store maps to -1 are
                // dropped, so the list can be shorter than the category map; it is never null, and
                // with no categories it is an empty list.
                if (!TextUtils.isEmpty(name))
                {
                    int categoryId = entityStore.indexOfName(name);
                    if (categoryId != -1)
                    {
                        categoryIds.add(categoryId);
                    }
                }
            }
        }
        else
        {
            categoryIds = new ArrayList(0);
        }

        return categoryIds;
    }

    public void setCustomIcon(BadgeCorner corner, String path, String textColorString, Integer textColor, Float fontSize, Float markerSize)
    {
        Bitmap bitmap = BitmapUtils.createCircleMarker(textColor, markerSize, path, textColorString, fontSize);

        // Remove the old icon if this is a new corner
        if (this.customIcon != null && !corner.getAlign().equals(this.customIcon.getAlignment()))
        {
            this.removeCustomIcon();
        }

        this.customIcon = new MarkerIcon(bitmap, corner.getAlign());

        addIcon(this.customIcon);
    }

    public void addIcon(MarkerIcon icon)
    {
        this.icon.add(icon);
    }

    public void setPoiType(MPPOIType type)
    {
        this.poiTypeRef = new WeakReference<>(type);
    }

    private int computeZIndex(LocationService entityStore)
    {
        //Get building and venue locations from this location
        MPBuilding building = null;
        MPVenue venue = null;
        MPLocation buildingLocation = null;
        MPLocation venueLocation = null;
        int buildingZ = -1;
        int venueZ = -1;

        MPBuildingCollection buildings = QuadaRix.getBuildings();
        String adminId = getBuildingName();
        if (buildings != null && adminId != null)
        {
            building = buildings.getBuildingByAdminId(adminId);
            if (building != null)
            {
                buildingLocation = entityStore.getLocation(building.getId());
            }
            // buildingZ is read straight from the field of the building location, not recomputed,
            // so it depends on that location having had its zIndex set first.
            buildingZ = buildingLocation != null ? buildingLocation.zIndex : -1;
        }

        MPVenueCollection venues = QuadaRix.getVenues();
        adminId = getVenue();
        if (venues != null && adminId != null)
        {
            venue = venues.getVenueByName(adminId);
            if (venue != null)
            {
                venueLocation = entityStore.getLocation(venue.getId());
            }

            venueZ = venueLocation != null ? venueLocation.zIndex : -1;
        }

        int zIndex = -1;

        // The building's zIndex takes precedence over the venue's. A value of -1 means "not found"
        // at each level, so a real zIndex of -1 cannot be told apart from a missing one.
        if (buildingZ != -1)
        {
            zIndex = buildingZ;
        }
        else if (venueZ != -1)
        {
            zIndex = venueZ;
        }
        else
        {
            zIndex = this.zIndex;
        }

        return zIndex;
    }

    private String resolveDisplayRuleName()
    {
        Reference<LoadedPipeline> displayRuleManager = QuadaRix.getInternal().getDisplayRuleManager();

        if (displayRuleManager.get() != null)
        {
            MPDisplayRule displayRule = displayRuleManager.get().getDisplayRule(this);

            if (displayRule != null)
            {
                return displayRule.getIconPath();
            }
        }

        // The empty string is returned both when the manager has been collected and when no rule
        // applies.
        return "";
    }

    private ArrayList<String> buildAliasList()
    {
        String[] aliases = getAliases();
        if (aliases == null)
        {
            return new ArrayList<>(0);
        }

        ArrayList<String> list = new ArrayList<>(aliases.length);
        Collections.addAll(list, aliases);
        return list;
    }

    private static long currentEpochSeconds()
    {
        long epochTime = System.currentTimeMillis();
        // The division runs only when the millisecond clock has moved since the last call. For
        // example, 1700000000123 ms gives 1700000000 s. The cache is static and unsynchronized,
        // and it is shared by every location.
        if (sCacheTimestamp != epochTime)
        {
            sCacheTimestamp = epochTime;
            sCachedValue = sCacheTimestamp / MILLIS_IN_SECOND;
        }

        return sCachedValue;
    }

    private MIBaseType resolveBaseType()
    {
        if (this.properties != null && this.properties.locationType != null)
        {
            switch (this.properties.locationType)
            {
                case "building":
                    return MIBaseType.BUILDING;
                case "floor":
                    return MIBaseType.FLOOR;
                case "room":
                    return MIBaseType.ROOM;
                case "venue":
                    return MIBaseType.VENUE;
                case "area":
                    return MIBaseType.AREA;
                case "asset":
                    return MIBaseType.ASSET;
                case "poi":
                default:
                    return MIBaseType.POI;
            }
        }

        return MIBaseType.POI;
    }

    private ArrayList<MITextProperty> buildTextProperties(String language)
    {
        MPLocation p = this;
        ArrayList<MITextProperty> list = new ArrayList<>(propertyKeys.length);
        for (String key : propertyKeys)
        {
            switch (key)
            {
                case "externalId":
                {
                    String s = p.getExternalId();
                    if (s != null && !TextUtils.isEmpty(s))
                    {
                        list.add(new MITextProperty(language, key, s));
                    }
                    break;
                }
                case "fields":
                {
                    if (p.getProperties() != null)
                    {
                        HashMap<String, MPDataField> fields = p.getProperties().fields;
                        if (fields != null && !fields.isEmpty())
                        {
                            for ( Map.Entry<String, MPDataField> entry : fields.entrySet() )
                            {
                                // A null data field value would throw here. Field keys are
                                // lower-cased with Locale.ROOT so the result does not depend on
                                // the device locale.
                                String value = entry.getValue().getValue();
                                if (!value.isEmpty())
                                {
                                    String k = entry.getKey().toLowerCase(Locale.ROOT);
                                    list.add(new MITextProperty(language, k, value));
                                }
                            }
                        }
                    }
                    break;
                }
                case "name":
                {
                    // The name is always added, even when it is empty.
                    list.add(new MITextProperty(language, key, p.getName()));
                    break;
                }
            }
        }

        return list;
    }

    private static MICoordinate zeroCoordinate()
    {
        MICoordinate micoord = new MICoordinate(0.0, 0.0);

        return micoord;
    }

    private static MICoordinateBounds zeroBounds()
    {
        MICoordinateBounds bounds = new MICoordinateBounds(zeroCoordinate(), zeroCoordinate());

        return bounds;
    }

    private static MIGeometry zeroGeometry()
    {
        MIGeometry geom = new MIGeometry(zeroCoordinate(), zeroBounds());

        return geom;
    }

    private MIGeometry buildGeometry()
    {
        // build the geometry as a composition of the anchor and the geometry type,
        // package the composition as an MIGeometry.

        MIGeometry miGeom = zeroGeometry(); // default empty geometry
        // The anchor comes from getPoint(), which refreshes the cached point first. Geometry types
        // other than 0, 4 and 5 keep the all-zero default geometry. A null geometry fails here.
        MPPoint anchor = getPoint();
        int geomType = this.geometry.getIType();

        switch (geomType)
        {
            case 5:
            {
                MPMultiPolygonGeometry multiGeom = (MPMultiPolygonGeometry) this.geometry;
                miGeom = new MIGeometry(anchor.getCoordinate(), multiGeom.getBounds());
                break;
            }
            case 0:
            {
                MPPoint pt = (MPPoint) this.geometry;
                miGeom = new MIGeometry(anchor.getCoordinate(), pt.getBounds());
                break;
            }
            case 4:
            {
                MPPolygonGeometry polyGeo = (MPPolygonGeometry) this.geometry;
                miGeom = new MIGeometry(anchor.getCoordinate(), polyGeo.getBounds());
                break;
            }
        }

        return miGeom;
    }

    private boolean isSearchable()
    {

        return properties != null && properties.isSearchable();
    }

    public final MILocation refreshMiLocation(LocationService entityStore)
    {
        this.cachedMiLocation = buildMiLocation(entityStore);
        return this.cachedMiLocation;
    }

    private MILocation buildMiLocation(LocationService entityStore)
    {
        MPLocation p = this;

        // context: active, force-inactive, searchable
        EnumSet<MILocationStatus> statusValues = EnumSet.noneOf(MILocationStatus.class);

        if (isActive())
        {
            statusValues.add(MILocationStatus.ACTIVE);
        }

        // FORCEINACTIVE depends only on the time window. ACTIVE also needs the properties to be
        // enabled, so a disabled location inside its window gets neither flag.
        if (!isWithinValidityWindow(p))
        {
            statusValues.add(MILocationStatus.FORCEINACTIVE);
        }

        if (isSearchable())
        {
            statusValues.add(MILocationStatus.SEARCHABLE);
        }

        // The first argument is the stored zIndex. The second is derived from the building
        // location, then the venue location, and falls back to this location's own zIndex.
        MILocation location = new MILocation(
                                             /* zIndex */ p.zIndex,
                                             /* Computed zindex */ computeZIndex(entityStore),
                                             /* Aliases */ buildAliasList(),
                                             /* CategoryIds */ buildCategoryIds(entityStore),
                                             /* Location status */ statusValues,
                                             /* Base type */ resolveBaseType(),
                                             /* Text properties */ buildTextProperties(QuadaRix.getLanguage()),
                                             /* Geometry */ buildGeometry(),
                                             /* Floor index */ hasBuildingName() ? p.floorIndex : 0.0f,
                                             /* Type id */ resolveTypeId(entityStore),
                                             /* Sort order */ p.sortOrder,
                                             /* Has building name */ p.getBuildingName() != null && !p.getBuildingName().isEmpty());

        return location;
    }

    private static boolean isWithinValidityWindow(MPLocation p)
    {
        if (p != null)
        {
            Long from = p.getActiveFrom();
            Long to = p.getActiveTo();
            long epochTime = currentEpochSeconds();

            // Both ends of the window are inclusive. With activeFrom 100 and activeTo 200, the
            // location is inside the window at 100, at 200 and at every second between. A null
            // bound leaves that side of the window open.
            return (from == null || epochTime >= from.longValue())
                    && (to == null || epochTime <= to.longValue());
        }

        return false;
    }

    private boolean cachePolygonPoint()
    {
        if (this.properties != null && this.geometry != null)
        {
            // An explicit anchor wins over the polygon's own position. In either case the point
            // keeps the same reference, and its floor index is overwritten.
            if (this.properties.anchor != null)
            {
                this.cachedPoint = this.properties.anchor;
                this.cachedPoint.setFloorIndex(getFloorIndex());
            }
            else
            {
                MPPoint pos = ((MPPolygonGeometry) geometry).getPosition();
                if (pos != null)
                {
                    this.cachedPoint = pos;
                    this.cachedPoint.setFloorIndex(getFloorIndex());
                }
                else
                {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }


        return false;
    }

    public final void clearCachedGeometry()
    {
        if (this.geometry != null)
        {
            this.geometry.clearCachedGeoJson();
        }
        this.cachedMiLocation = null;
        this.cachedPoint = null;
    }

    /**
     * Creates a location from an id, a geometry and its properties
     *
     * @param locationId
     * @param geometry
     * @param properties
     */
    public MPLocation(String locationId, MPGeometry geometry, LocationData properties)
    {
        this.locationId = locationId;
        this.geometry = geometry;
        this.properties = properties;
        this.icon = new MPIcon(new MarkerIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), MPAlign.CENTER));
    }

    /**
     * Set values from MPLocation.Builder.
     */
    public MPLocation(Builder builder, boolean preserveDerived)
    {
        this.locationId = builder.id;
        this.geometry = builder.geometry;
        applyProperties(builder.properties);
        this.f = builder.restrictions;

        this.icon = new MPIcon(new MarkerIcon(ImageLoader.getInstance().getDefaultBitmap(), MPAlign.CENTER));

        if (preserveDerived)
        {
            this.displayRuleName = builder.displayRuleName;
            this.zIndex = builder.zIndex;
            this.sortOrder = builder.sortOrder;
        }
    }

    /** This can be used to set the zIndex of this MPLocation
     *
     * @param zIndex Calculated zIndex of this MPLocation
     */
    public void setZIndex(int zIndex)
    {
        this.zIndex = zIndex;
    }

    /** This can be used to set the sortOrder of this MPLocation
     *
     * @param sortOrder Calculated sortOrder of this MPLocation
     */
    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the number of seconds (UTC) from which this {@link MPLocation}
     * should be considered active.
     *
     * @return {@code null} if <strong>activeFrom</strong> is unspecified
     */
    public Long getActiveFrom()
    {
        return properties != null ? properties.activeFrom : null;
    }

    /**
     * Returns the number of seconds (UTC) after which this {@link MPLocation}
     * should be considered inactive.
     *
     * @return {@code null} if <strong>activeTo</strong> is unspecified
     */
    public Long getActiveTo()
    {
        return properties != null ? properties.activeTo : null;
    }
}
