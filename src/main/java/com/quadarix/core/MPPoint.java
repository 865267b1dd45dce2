/*
 * Models a GeoJSON point whose coordinates array is stored as [lng, lat] or [lng, lat, floor].
 * Constructors and setters write that array and then call clearCachedGeoJson, so the lazily built
 * MPLatLng, MICoordinate and MICoordinateBounds are rebuilt on next access. getLat, getFloorIndex
 * and the distance and bearing helpers read the array directly. Equality is distance-based with a
 * floor check, while isInside demands exact coordinate bits. GeoJSONFeatureAdapter writes the
 * point as a Feature for Gson.
 */
package com.quadarix.core;

import android.location.Location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;

import java.lang.reflect.Type;
import java.util.Arrays;

public class MPPoint extends MPGeometry {

    /**
     * Compared by equals against the result of GeoMath.distanceInMeters, so it is in meters.
     */
    public static final double EQUAL_POINT_MAX_DISTANCE = 1.0d;

    /**
     * Kept in GeoJSON order, longitude first; a third element, when present, is the floor index.
     * Arrays passed in or returned are the live array, so writing into one directly skips the
     * cache reset.
     */
    @SerializedName("coordinates")
    protected double[] coordinates;

    /**
     * Caches for getLatLng, getBounds and getCoordinate; null means rebuild from coordinates on
     * next call.
     */
    private MPLatLng latLng;
    private MICoordinateBounds bounds;
    private MICoordinate coordinate;
    /**
     * Opaque caller data; the copy constructor shares the reference, and the serializer does not
     * write it.
     */
    private Object tag;


    /**
     * Leaves coordinates null, so getLat, getLng, getFloorIndex and the caches need setCoordinates
     * to have run first.
     */
    public MPPoint() {
        super();
        type = "Point";
        typeCode = 0;
        latLng = null;
    }

    public MPPoint(double lat, double lng) {
        super();
        type = "Point";
        typeCode = 0;
        setCoordinatesLatLng(lat, lng);
    }

    /**
     * The array is kept as given, and its length alone decides whether the point has a floor.
     */
    public MPPoint(double[] coordinates) {
        super();
        type = "Point";
        typeCode = 0;
        this.coordinates = coordinates;
        clearCachedGeoJson();
    }

    public MPPoint(double lat, double lng, double floorIndex) {
        super();
        type = "Point";
        typeCode = 0;
        setCoordinatesLatLngFloor(lat, lng, floorIndex);
    }

    /**
     * Builds a new array rather than sharing the source's, so later edits to either point do not
     * affect the other. The floor goes through getFloorIndex's int cast, so a stored 2.7 is copied
     * as 2.0.
     */
    public MPPoint(MPPoint mpPoint) {
        super();
        this.type = mpPoint.getType();
        this.typeCode = mpPoint.getIType();
        this.tag = mpPoint.getTag();
        if (mpPoint.coordinates.length > 2) {
            setCoordinatesLatLngFloor(mpPoint.getLat(), mpPoint.getLng(), mpPoint.getFloorIndex());
        } else {
            setCoordinatesLatLng(mpPoint.getLat(), mpPoint.getLng());
        }
    }

    public MPPoint(MPLatLng latLng) {
        super();
        type = "Point";
        typeCode = 0;
        setCoordinatesLatLng(latLng.getLat(), latLng.getLng());
    }

    public MPPoint(String latitude, String longitude, String floorIndex) {
        super();
        type = "Point";
        typeCode = 0;
        // Each string goes through Double.parseDouble, so a non-numeric value throws
        // NumberFormatException.
        setCoordinatesLatLngFloor(Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(floorIndex));
    }

    public MPPoint(String latLngFloor) {
        super();
        type = "Point";
        typeCode = 0;
        // Accepts "lat,lng" or "lat,lng,floor"; for example "55.6,12.5,3" gives coordinates [12.5,
        // 55.6, 3.0], and elements past the third are ignored. If the assert does not stop a
        // single-element string, reading index 1 throws ArrayIndexOutOfBoundsException.
        String[] elementArray = latLngFloor.split(",");
        MPDebugLog.Assert(elementArray.length > 1, "elementArray not set");

        if (elementArray.length > 2) {
            setCoordinatesLatLngFloor(Double.parseDouble(elementArray[0]), Double.parseDouble(elementArray[1]), Double.parseDouble(elementArray[2]));
        } else {
            setCoordinatesLatLng(Double.parseDouble(elementArray[0]), Double.parseDouble(elementArray[1]));
        }
    }

    public MPPoint(Location location) {
        super();
        type = "Point";
        typeCode = 0;
        // Only latitude and longitude are taken from the Location, so the point has no floor.
        setCoordinatesLatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Get raw coordinates
     */
    public double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
        clearCachedGeoJson();
    }

    private void setCoordinatesLatLng(double lat, double lng) {
        coordinates = new double[2];
        coordinates[0] = lng;
        coordinates[1] = lat;
        clearCachedGeoJson();
    }

    private void setCoordinatesLatLngFloor(double lat, double lng, double floorIndex) {
        coordinates = new double[3];
        coordinates[0] = lng;
        coordinates[1] = lat;
        coordinates[2] = floorIndex;
        clearCachedGeoJson();
    }

    public MPLatLng getLatLng() {
        if (latLng == null) {
            // MPLatLng takes latitude first, hence the swap from the stored lng-first order.
            latLng = new MPLatLng(coordinates[1], coordinates[0]);
        }
        return latLng;
    }

    public void setLatLng(MPLatLng newLatLng) {
        coordinates[1] = newLatLng.getLat();
        coordinates[0] = newLatLng.getLng();
        clearCachedGeoJson();
    }

    public void setLat(double lat) {
        coordinates[1] = lat;
        clearCachedGeoJson();
    }

    public void setLng(double lng) {
        coordinates[0] = lng;
        clearCachedGeoJson();
    }

    public double getLat() {
        return coordinates[1];
    }

    public double getLng() {
        return coordinates[0];
    }

    public int getFloorIndex() {
        if (coordinates.length > 2) {
            return (int) coordinates[2];
        } else {
            // Integer.MAX_VALUE is the no-floor marker that equals and toFormattedString compare
            // against.
            return Integer.MAX_VALUE;
        }
    }

    public void setFloorIndex(double floorIndex) {
        if (coordinates.length == 2) {
            // Arrays.copyOf pads the new third slot with 0.0 before it is overwritten. The array
            // is replaced, so one obtained earlier from getCoordinates no longer reflects this
            // point.
            coordinates = Arrays.copyOf(coordinates, 3);
        }
        coordinates[2] = floorIndex;
        clearCachedGeoJson();
    }

    public String getCoordinatesAsString() {
        if (coordinates.length > 2) {
            return GeneralUtils.formatLatLngInt(getLat(), getLng(), getFloorIndex());
        }
        return GeneralUtils.formatLatLng(getLat(), getLng());
    }

    public String toFormattedString() {
        // With a third element present, getFloorIndex yields Integer.MAX_VALUE only when the
        // stored floor is at or above that value and saturates on the int cast; such a floor is
        // printed as 0.
        if (getFloorIndex() == Integer.MAX_VALUE && this.coordinates.length > 2) {
            return GeneralUtils.formatLatLngInt(this.getLat(), this.getLng(), 0);
        } else if (this.coordinates.length > 2) {
            return GeneralUtils.formatLatLngInt(this.getLat(), this.getLng(), this.getFloorIndex());
        }

        return GeneralUtils.formatLatLng(this.getLat(), this.getLng());

    }

    public static double getRad(double d) {
        return d * (Math.PI / 180.0);
    }

    /**
     * Calculate the angle from this point to another point.
     */
    public double angleBetween(MPPoint center) {
        // Computes the initial great-circle bearing in degrees, clockwise from north. Example:
        // from (0,0) to (0,1), y = sin(1°) and x = 0, so atan2 gives 90, which is due east.
        double latitudeOrigen = getLat();
        double longitudeOrigen = getLng();

        double latitudeFinal = center.getLat();
        double longitudeFinal = center.getLng();

        double longitud = getRad(longitudeFinal - longitudeOrigen);
        latitudeOrigen = getRad(latitudeOrigen);
        latitudeFinal = getRad(latitudeFinal);

        double y = Math.sin(longitud) * Math.cos(latitudeFinal);
        double x = ((Math.cos(latitudeOrigen) * Math.sin(latitudeFinal)) - (Math.sin(latitudeOrigen) * Math.cos(latitudeFinal) * Math.cos(longitud)));

        double angle = Math.atan2(y, x) * (180.0 / Math.PI);

        // Adding 360 and taking the remainder maps atan2's -180..180 range to 0..360.
        return ((angle + 360.0) % 360.0);
    }

    /**
     * get distance (in meters) between 2 points.
     */
    public double distanceTo(MPPoint p2) {
        // Uses the haversine formula on a sphere and ignores floors. Example: two points one
        // degree of latitude apart give va2 = 0.017453 rad, which is about 111,195 m.
        final double R = 6.371E06; // Radius of the earth in meters
        double lat1 = getLat();
        double lng1 = getLng();
        double lat2 = p2.getLat();
        double lng2 = p2.getLng();

        double dLat = getRad(lat2 - lat1);
        double dLng = getRad(lng2 - lng1);

        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);

        double va1 = Math.cos(getRad(lat2)) * Math.cos(getRad(lat1)) * sindLng * sindLng + sindLat * sindLat;
        double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));

        return va2 * R;
    }

    /**
     * Check if MPPoint equals this point. Compares distance and floor index.
     */
    public boolean equals(MPPoint b) {
        // The parameter is MPPoint, so this overloads rather than overrides equals(Object) and is
        // chosen only when the argument's static type is MPPoint.
        if (b == null) return false;

        double d = GeoMath.distanceInMeters(getLatLng(), b.getLatLng());
        // Two floorless points both report Integer.MAX_VALUE and so pass the floor test. A
        // floorless point never matches one whose floor is below that value.
        return ((Double.compare(d, EQUAL_POINT_MAX_DISTANCE) < 0) && (this.getFloorIndex() == b.getFloorIndex()));
    }

    @Override
    public boolean isInside(MPLatLng latLng) {
        // doubleToLongBits compares exact bit patterns, so 0.0 and -0.0 differ and any NaN equals
        // any NaN; no distance tolerance applies, unlike equals.
        return (Double.doubleToLongBits(coordinates[1]) == Double.doubleToLongBits(latLng.getLat())
                && Double.doubleToLongBits(coordinates[0]) == Double.doubleToLongBits(latLng.getLng()));
    }

    @Override
    public void clearCachedGeoJson() {
        // Runs on every coordinate change so the three derived objects are rebuilt from the new
        // values on next access.
        super.clearCachedGeoJson();
        latLng = null;
        bounds = null;
        coordinate = null;
    }

    public final MICoordinate getCoordinate() {
        if (this.coordinate == null) {
            this.coordinate = new MICoordinate(getLat(), getLng());
        }

        return this.coordinate;
    }

    public final MICoordinateBounds getBounds() {
        if (this.bounds == null) {
            // The bounds are degenerate, with both corners at the point itself.
            this.bounds = new MICoordinateBounds(new MICoordinate(this.coordinates[1], this.coordinates[0]),
                    new MICoordinate(this.coordinates[1], this.coordinates[0]));
        }
        return this.bounds;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        if (MPDebugLog.isDeveloperMode()) {
            return getCoordinatesAsString();
        } else {
            return super.toString();
        }
    }


    /**
     * Custom serializer for the MPPoint type.
     */
    public static class GeoJSONFeatureAdapter implements JsonSerializer<MPPoint> {
        @Override
        public JsonElement serialize(MPPoint src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject outDoc = new JsonObject();

            // Coordinates are written in stored order, including the floor when present, and
            // properties stays empty.
            outDoc.addProperty("type", "Feature");

            JsonObject geom = new JsonObject();
            JsonObject props = new JsonObject();

            geom.addProperty("type", src.type);
            JsonArray coords = new JsonArray();
            for (double c : src.coordinates) {
                coords.add(c);
            }
            geom.add("coordinates", coords);

            outDoc.add("geometry", geom);
            outDoc.add("properties", props);

            return outDoc;
        }
    }
}
