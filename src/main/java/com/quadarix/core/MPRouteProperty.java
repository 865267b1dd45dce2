/*
 * Gson fills value, text and time_zone from JSON. In code, a value can be given alone, which
 * leaves the text and time zone null.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A route value (distance in metres, duration in seconds, or a time) with its display text.
 */
@Keep
public class MPRouteProperty {
    @SerializedName("value")
    private float value;
    @SerializedName("text")
    private String text;
    @SerializedName("time_zone")
    private String timeZone;

    public MPRouteProperty(float value) {
        this(value, null, null);
    }

    public MPRouteProperty(float value, String text, String timeZone) {
        this.value = value;
        this.text = text;
        this.timeZone = timeZone;
    }

    /**
     * Copies all three fields. They are a float and two strings, so the copy shares nothing
     * mutable with the original.
     */
    public MPRouteProperty(MPRouteProperty other) {
        this(other.value, other.text, other.timeZone);
    }

    public float getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
