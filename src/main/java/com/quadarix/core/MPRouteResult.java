/*
 * Holds a route response: geocoded waypoints, routes, a status string and an error message.
 * MPRouteResultDeserializer builds it from a JSON object, passing each key that is present to the
 * Gson context and leaving absent keys null.
 */
package com.quadarix.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MPRouteResult {

    @SerializedName("geocoded_waypoints")
    List<MPGeocodedWaypoints> geocodedWaypoints;
    @SerializedName("routes")
    List<MPRoute> routes;
    @SerializedName("status")
    String status;
    @SerializedName(value = "error_message")
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MPGeocodedWaypoints> getGeocoded_waypoints() {
        return geocodedWaypoints;
    }

    public List<MPRoute> getRoutes() {
        return routes;
    }

    public String getStatus() {
        return status;
    }

    public void setRoutes(List<MPRoute> routes) {
        this.routes = routes;
    }

    public static class MPRouteResultDeserializer implements JsonDeserializer<MPRouteResult> {
        @Override
        public MPRouteResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Any JSON value that is not an object, such as an array or a primitive, yields null
            // instead of a result.
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                MPRouteResult result = new MPRouteResult();
                // TypeToken keeps the generic list type that erasure would lose, so Gson builds
                // MPGeocodedWaypoints and MPRoute elements instead of generic maps.
                result.geocodedWaypoints = object.has("geocoded_waypoints") ? context.deserialize(object.get("geocoded_waypoints"), new TypeToken<List<MPGeocodedWaypoints>>(){}.getType()) : null;
                result.routes = object.has("routes") ? context.deserialize(object.get("routes"), new TypeToken<List<MPRoute>>(){}.getType()) : null;
                // status and error_message are read as strings in the same way, and a missing key
                // leaves the field null.
                result.status = object.has("status") ? context.deserialize(object.get("status"), String.class): null;
                result.errorMessage = object.has("error_message") ? context.deserialize(object.get("error_message"), String.class): null;
                return result;
            }
            return null;
        }
    }
}
