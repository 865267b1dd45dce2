/*
 * Holds one temperature reading in whole degrees, together with the live update it came from, and
 * builds a display string from it.
 */
package com.quadarix.livedata;

/**
 * The temperature in a location, in degrees Celsius.
 */
public class TemperatureProperty {
    private final int temperature;

    private final LiveUpdate liveUpdate;

    public TemperatureProperty(int temperature, LiveUpdate liveUpdate) {
        this.temperature = temperature;
        this.liveUpdate = liveUpdate;
    }

    public int getTemperature() {
        return temperature;
    }

    /** The temperature with its unit, e.g. "21°C". */
    public String getLocalizedString() {
        // This is plain concatenation with no locale formatting, so a reading of -3 gives "-3°C".
        return temperature + "\u00B0C";
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
