/*
 * Central Gson-based JSON conversion. A static map from target type to adapter feeds one shared
 * Gson instance, which the static initializer builds from the default adapters. All parse and
 * toJson overloads delegate to that instance. registerTypeAdapter swaps in a rebuilt instance
 * whenever a type's adapter changes, so an adapter takes effect only for calls made after it is
 * registered.
 */
package com.quadarix.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MPJsonParser {

    /**
     * Raw map from target Type to whatever adapter object GsonBuilder.registerTypeAdapter accepts.
     * Each type holds at most one adapter, and a later put replaces the earlier one.
     */
    private final static HashMap adapters = new HashMap();
    private static Gson gson;
    static {
        gson = initGson();
    }

    /**
     * Registers the default type adapters and builds a Gson instance with all registered adapters.
     *
     * @return the new Gson instance.
     */
    public static Gson initGson() {
        // Calling this again puts the ten default adapters back, replacing any custom adapter
        // registered for those types. Only the static initializer stores the returned Gson in the
        // shared field.
        adapters.put(MPGeometry.class, new MPLocationGeometryDeserializer());
        adapters.put(MPPolygonGeometry.class, new MPPolygonGeometry.GeoJSONFeatureAdapter());
        adapters.put(MPMultiPolygonGeometry.class, new MPMultiPolygonGeometry.GeoJSONFeatureAdapter());
        adapters.put(MPPoint.class, new MPPoint.GeoJSONFeatureAdapter());

        adapters.put(MPRouteStep.class, new MPRouteStep.MPRouteStepDeserializer());
        adapters.put(MPBooking.class, new MPBooking.MPBookingDeserializer());
        adapters.put(MPRouteResult.class, new MPRouteResult.MPRouteResultDeserializer());
        adapters.put(MPLocation.class, new MPLocation.MPLocationDeserializer());
        adapters.put(MPVenue.class, new MPVenue.MPVenueDeserializer());
        adapters.put(MPBuilding.class, new MPBuilding.MPBuildingDeserializer());

        return createGson();
    }

    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // A fresh builder is filled from the whole map each time, so the resulting Gson reflects
        // the map's contents at this moment and nothing from any previous instance.
        for (Object cls : adapters.entrySet()) {
            Map.Entry adapterEntry = (Map.Entry) cls;
            gsonBuilder.registerTypeAdapter((Type) adapterEntry.getKey(), adapterEntry.getValue());
        }
        
        return gsonBuilder.create();
    }

    public static <T> T parse(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

    /**
     * Bytes are decoded with the platform's default charset, since no charset is given to the
     * InputStreamReader.
     */
    public static <T> T parse(InputStream stream, Type type) throws JsonSyntaxException, JsonIOException {
        return gson.fromJson(new InputStreamReader(stream), type);
    }

    public static <T> T parse(InputStream stream, Class<T> clazz) throws JsonSyntaxException, JsonIOException {
        return gson.fromJson(new InputStreamReader(stream), clazz);
    }

    public static <T> T parse(JsonElement json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

    public static <T> T parse(JsonElement json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }


    /**
     * Without a type argument, Gson serializes using the runtime class of source.
     */
    public static <T> String toJson(T source){
        return gson.toJson(source);
    }

    public static <T> String toJson(T source, Type type){
        return gson.toJson(source, type);
    }

    public static <T> String toJson(T source, Class<T> clazz){
        return gson.toJson(source, clazz);
    }

    public static void registerTypeAdapter(Type type, Object deserializer) {
        // Gson is rebuilt whenever the adapter stored for the type changes, so a new or replaced
        // adapter takes effect at once.
        Object oldAdapter = adapters.put(type, deserializer);
        // The adapters are compared by reference, so registering the very same instance again
        // skips the rebuild.
        if(oldAdapter != deserializer) {
            gson = createGson();
        }
    }

}
