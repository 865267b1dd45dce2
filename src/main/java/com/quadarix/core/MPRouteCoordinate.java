/*
 * Represents one route position with latitude, longitude and a floor index read from JSON, and
 * computes the great-circle bearing and the haversine distance to another coordinate. An MPLatLng
 * view is built lazily and is cleared by setLat and setLng. When no floor name is stored, the name
 * comes from the building containing the position, and failing that from the floor index as text.
 */
package com.quadarix.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;

public class MPRouteCoordinate
{
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("zLevel")
    private double floorIndex;
    @SerializedName("floor_name")
    private String floorName;
    public String label;

    /**
     * Built lazily by getLatLng. Writing the public latitude or longitude fields directly does not
     * clear it, so change the position through setLat and setLng.
     */
    MPLatLng latLng;


    public MPRouteCoordinate()
    {
    }

    private static double toRadians(double degrees)
    {
        return degrees * (Math.PI / (double)180);
    }

    /**
     * Calculates the bearing towards the provided coordinate from this coordinate
     * @param coordinate the coordinate to which the bearing should be calculated
     * @return the bearing towards the provided coordinate, in degrees
     */
    public double bearing(MPRouteCoordinate coordinate)
    {
        double radians1 = toRadians(this.latitude);

        double radians2 = toRadians(coordinate.getLat());
        double radiansLon2 = toRadians(coordinate.getLng() - this.longitude);

        double x = Math.cos(radians2) * Math.sin(radiansLon2);
        double y = Math.cos(radians1) * Math.sin(radians2) - Math.sin(radians1) * Math.cos(radians2) * Math.cos(radiansLon2);
        // atan2 returns a value between -π and π. Adding 360 to the degrees and taking the
        // remainder maps them into [0, 360), so a result of -90 (due west) becomes 270 and due
        // north stays 0.
        double radiansAngle = Math.atan2(x, y);

        return ((radiansAngle * ((double)180 / Math.PI)) + (double)360) % (double)360;
    }

    /**
     * Calculates the distance from this coordinate to the provided coordinate
     * @param coordinate the coordinate to which the distance should be calculated
     * @return the distance to the provided coordinate, in meters
     */
    public double distanceTo(MPRouteCoordinate coordinate)
    {
        // Haversine formula
        double earthRadius = 6371000f; // Earth's mean radius in meter

        double deltaLat = getRad(coordinate.getLat() - latitude);
        double deltaLng = getRad(coordinate.getLng() - longitude);
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) + Math.cos(getRad(latitude)) * Math.cos(getRad(coordinate.latitude)) * Math.sin(deltaLng / 2) * Math.sin(deltaLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // For 1 degree of latitude difference and no longitude change, c is π/180 and d is about
        // 6371000 × 0.017453 ≈ 111195 m.
        double d = earthRadius * c;

        return d;
    }

    public static double getRad(double deg)
    {
        return deg * (Math.PI / (double)180);
    }

    public double getFloorIndex()
    {

        return floorIndex;
    }

    public String getFloorName()
    {

        // A stored name wins. Otherwise the building containing getLatLng, taken from the
        // collection returned by getBuildings(), is asked for the floor at the truncated index,
        // and that floor's display name is used.
        if (floorName == null || TextUtils.isEmpty(floorName)) {
            if (QuadaRix.getBuildings() != null) {
                MPBuilding building = QuadaRix.getBuildings().getBuilding(getLatLng());
                if (building != null) {
                    MPFloor floor = building.getFloorByIndex((int)floorIndex);
                    if (floor != null) {
                        String name = floor.getDisplayName();
                        if (name != null) return name;
                    }
                }
            }

            // The last fallback is the index cut to int, so 2.7 gives "2" and -0.5 gives "0".
            return Integer.toString((int)floorIndex);
        }
        else {
            return floorName;
        }
    }

    public double getLat()
    {
        return latitude;
    }

    public MPLatLng getLatLng() {
        if (latLng == null) {
            latLng = new MPLatLng(latitude, longitude);
        }
        return latLng;
    }

    public double getLng()
    {
        return longitude;
    }

    @Deprecated(since = "4.1.0")
    public double getZIndex() {
        return getFloorIndex();
    }

    public void setFloorIndex(double floorIndex)
    {
        this.floorIndex = floorIndex;
    }

    public void setFloorName(String name) {
        floorName = name;
    }

    public void setLat(double lat)
    {
        this.latitude = lat;
        clearLatLng();
    }

    public void setLng(double lng)
    {
        this.longitude = lng;
        clearLatLng();
    }

    @Deprecated(since = "4.1.0")
    public void setZIndex(double zIndex) {
        setFloorIndex(zIndex);
    }

    @Override
    public String toString()
    {
        // Returns Object's default class-name-and-hash text, not the coordinates.
        return super.toString();
    }

    public MPRouteCoordinate(double latitude, double longitude, double floorIndex)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.floorIndex = floorIndex;
    }

    public void clearLatLng() {
        latLng = null;
    }

    /**
     * Copies the point's position and floor index; a null point throws NullPointerException.
     */
    public MPRouteCoordinate(MPPoint point)
    {
        this.latitude = point.getLat();
        this.longitude = point.getLng();
        this.floorIndex = point.getFloorIndex();
    }

}
