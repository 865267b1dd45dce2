/*
 * Immutable value pairing the ppm reading with its LiveUpdate; getPPM returns the raw double
 * without rounding.
 */
package com.quadarix.livedata;

/**
 * The CO2 level in a location, in parts per million.
 */
public class CO2Property {
    private final double ppm;

    private final LiveUpdate liveUpdate;

    public CO2Property(double ppm, LiveUpdate liveUpdate) {
        this.ppm = ppm;
        this.liveUpdate = liveUpdate;
    }

    public double getPPM() {
        return ppm;
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
