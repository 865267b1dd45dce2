/*
 * Immutable value pairing a relative-humidity reading in percent with its LiveUpdate.
 */
package com.quadarix.livedata;

/**
 * The relative humidity in a location, in percent.
 */
public class HumidityProperty {
    private final double relativeHumidity;

    private final LiveUpdate liveUpdate;

    public HumidityProperty(double relativeHumidity, LiveUpdate liveUpdate) {
        this.relativeHumidity = relativeHumidity;
        this.liveUpdate = liveUpdate;
    }

    public double getRelativeHumidity() {
        return relativeHumidity;
    }

    /** The humidity with its unit, e.g. "45.5%". */
    public String getRelativeHumidityString() {
        // Converting the double to a string keeps the decimal part, so 45.0 gives "45.0%" and not
        // "45%".
        return relativeHumidity + "%";
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
