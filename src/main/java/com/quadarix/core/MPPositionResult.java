package com.quadarix.core;

import android.location.Location;

import java.util.Locale;

/**
 * A mutable position fix. Each has* flag says whether its matching value was actually supplied,
 * since the values themselves default to 0.
 */
public class MPPositionResult implements MPPositionResultInterface {
    private final MPPoint point;
    private boolean hasFloor;
    private boolean hasAccuracy;
    private boolean hasBearing;
    private float accuracy;
    private float bearing;
    private int floorIndex;
    private Location androidLocation;
    private MPPositionProvider provider;


    /**
     * Create an empty position result without a point.
     */
    public MPPositionResult() {
        // With no point, toString prints "null", and the floor constructors cannot be used because
        // they write to the point.
        this.point = null;
        this.hasFloor = false;
        this.hasAccuracy = false;
        this.hasBearing = false;
        this.accuracy = 0.0f;
        this.bearing = 0.0f;
        this.floorIndex = 0;
        this.androidLocation = null;
    }

    /**
     * Create a position result, basic constructor.
     * The constructor does not set floor information if not explicitly set.
     *
     * @param point The position in the map.
     * @see #MPPositionResult(MPPoint, float, float, int)
     * @see #MPPositionResult(MPPoint, float, float)
     * @see #MPPositionResult(MPPoint, float, int)
     */
    public MPPositionResult(MPPoint point) {
        this.point = point;
        this.hasFloor = false;
        this.hasAccuracy = false;
        this.hasBearing = false;
        this.accuracy = 0.0f;
        this.bearing = 0.0f;
        this.floorIndex = 0;
        this.androidLocation = null;
    }

    /**
     * Create a position result with accuracy.
     *
     * @param point    The position in the map.
     * @param accuracy The accuracy of the position in meters.
     * @see #MPPositionResult(MPPoint, float, float, int)
     * @see #MPPositionResult(MPPoint, float, float)
     * @see #MPPositionResult(MPPoint)
     */
    public MPPositionResult(MPPoint point, float accuracy) {
        this(point);
        this.accuracy = accuracy;
        this.hasAccuracy = true;
    }

    /**
     * Create a position result with accuracy and bearing.
     *
     * @param point    The position in the map.
     * @param accuracy The accuracy of the position in meters.
     * @see #MPPositionResult(MPPoint, float, float, int)
     * @see #MPPositionResult(MPPoint, float, int)
     * @see #MPPositionResult(MPPoint)
     */
    public MPPositionResult(MPPoint point, float accuracy, float bearing) {
        this(point);
        this.accuracy = accuracy;
        this.bearing = bearing;
        hasAccuracy = true;
        hasBearing = true;
    }

    /**
     * Create a position result with accuracy, it modifies the point to have the floor number.
     *
     * @param point      The position in the map.
     * @param accuracy   The accuracy of the position in meters.
     * @param floorIndex The floor number.
     * @see #MPPositionResult(MPPoint, float, float)
     * @see #MPPositionResult(MPPoint, float)
     * @see #MPPositionResult(MPPoint)
     */
    public MPPositionResult(MPPoint point, float accuracy, int floorIndex) {
        this(point);
        // Mutates the caller's point in place by adding a floor slot. A null point throws
        // NullPointerException.
        this.point.setFloorIndex(floorIndex);
        this.floorIndex = floorIndex;
        this.accuracy = accuracy;
        this.hasAccuracy = true;
        this.hasFloor = true;
    }

    public MPPositionResult(MPPoint point, float accuracy, float bearing, int floorIndex) {
        this(point);
        this.point.setFloorIndex(floorIndex);
        this.floorIndex = floorIndex;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.hasAccuracy = true;
        this.hasBearing = true;
        this.hasFloor = true;

    }

    /**
     * Get the position.
     *
     * @return The position in the map as a MPPoint.
     */
    @Override
    public MPPoint getPoint() {
        return point;
    }

    /**
     * Get the floor number.
     *
     * @return The floor number. Use the hasFloor() function for checking if valid before you use it.
     */
    @Override
    public int getFloorIndex() {
        return floorIndex;
    }

    /**
     * Check if floor information is available.
     *
     * @return true if the position result has a valid floor number, otherwise false
     */
    @Override
    public boolean hasFloor() {
        return hasFloor;
    }

    /**
     * Get the accuracy (in meters)
     *
     * @return The estimated accuracy in meters.
     */
    @Override
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Check if accuracy information is available.
     *
     * @return true if the position result has an accuracy measure, otherwise false
     */
    @Override
    public boolean hasAccuracy() {
        return hasAccuracy;
    }

    /**
     * Get the bearing information.
     *
     * @return The bearing information for the position in the map.
     */
    @Override
    public float getBearing() {
        return bearing;
    }

    /**
     * Check if bearing information is available.
     *
     * @return True if the position result has a bearing measure, otherwise false.
     */
    @Override
    public boolean hasBearing() {
        return hasBearing;
    }

    /**
     * Get the position provider.
     *
     * @return The position provider used to create the position result, null if no provider is set.
     * @see MPPositionProvider
     */
    @Override
    public MPPositionProvider getProvider() {
        return provider;
    }

    /**
     * Set the accuracy (in meters).
     *
     * @param accuracy The estimated accuracy in meters.
     */
    @Override
    public void setAccuracy(float accuracy) {
        // Unlike setBearing, this does not forward to androidLocation.
        this.accuracy = accuracy;
        this.hasAccuracy = true;
    }

    /**
     * Set the bearing information.
     *
     * @param bearing The bearing information for the position in the map.
     */
    @Override
    public void setBearing(float bearing) {
        this.bearing = bearing;
        // Keeps an attached Android Location consistent with this result's bearing.
        if (androidLocation != null) {
            androidLocation.setBearing(bearing);
        }
        hasBearing = true;
    }

    @Override
    public void setFloorIndex(int floorIndex) {
        // Keeps the point's floor and the result's own floorIndex in step. With no point, only the
        // result records the floor.
        if (point != null) {
            point.setFloorIndex(floorIndex);
        }
        this.floorIndex = floorIndex;
        this.hasFloor = true;
    }

    /**
     * Get the Android location object.
     *
     * @return The Android location object, null if none is set.
     */
    @Override
    public Location getAndroidLocation() {
        return androidLocation;
    }

    /**
     * Set the Android location object.
     *
     * @param androidLocation The Android location object.
     */
    @Override
    public void setAndroidLocation(Location androidLocation) {
        this.androidLocation = androidLocation;
    }

    /**
     * Set the position provider.
     *
     * @param provider The position provider.
     */
    @Override
    public void setProvider(MPPositionProvider provider) {
        this.provider = provider;
    }


    @Override
    public String toString() {
        if (MPDebugLog.isDeveloperMode()) {
            return point +
                    String.format(Locale.ROOT, ", prob/accuracy: %.1f / %s / %s", accuracy, androidLocation, provider);
        } else {
            return super.toString();
        }
    }
}
