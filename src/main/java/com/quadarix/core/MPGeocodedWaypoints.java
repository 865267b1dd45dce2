/*
 * Gson fills the fields from geocoder_status, place_id and types. There is no constructor or
 * setter, so a key missing from the JSON leaves its getter returning null.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How a route's origin or destination was resolved by the directions service.
 */
@Keep
public class MPGeocodedWaypoints {
    @SerializedName("geocoder_status")
    private String geocoderStatus;
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("types")
    private List<String> types;

    public String getGeocoderStatus() {
        return geocoderStatus;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }
}
