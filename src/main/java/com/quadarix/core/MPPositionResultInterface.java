/*
 * Each value has a has* partner that tells whether the matching getter holds a real value. The
 * setters let a fix be changed after it is made, including attaching its provider or Android
 * Location.
 */
package com.quadarix.core;

import android.location.Location;

/**
 * One position fix: the point, with the floor, accuracy and bearing when known.
 */
public interface MPPositionResultInterface {
    MPPoint getPoint();

    int getFloorIndex();

    boolean hasFloor();

    float getAccuracy();

    boolean hasAccuracy();

    float getBearing();

    boolean hasBearing();

    MPPositionProvider getProvider();

    void setAccuracy(float accuracy);

    void setBearing(float bearing);

    void setFloorIndex(int floorIndex);

    Location getAndroidLocation();

    void setAndroidLocation(Location androidLocation);

    void setProvider(MPPositionProvider provider);
}
