/*
 * Holds one live data message for a location (id, topic, origin source, domain type, a property
 * map, a timestamp and an optional position result) and turns raw properties into typed property
 * objects. Messages come from LiveUpdateDeserializer, which writes the private fields by
 * reflection, or from a CiscoDNAEntry, which supplies the id and the position result. The typed
 * getters all read through getLiveValueForKey. They rely on Gson's untyped mapping, where JSON
 * numbers become Double, booleans Boolean and nested objects LinkedTreeMap, hence the
 * (int)(double) casts.
 */
package com.quadarix.livedata;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.quadarix.core.MPPoint;
import com.quadarix.core.MPPositionResultInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LiveUpdate {

    public LiveUpdate() {}

    /**
     * Copies six fields by reference, so the property map is shared with the source; the position
     * result is not copied and stays null.
     */
    public LiveUpdate(LiveUpdate lu)
    {
        this.a = lu.getId();
        this.b = lu.getTopic();
        this.c = lu.getOriginSourceId();
        this.d = lu.getDomainType();
        this.e = lu.getProperties();
        this.f = lu.getTimestamp();
    }

    /**
     * The entry becomes the position result, and its device id becomes the id. Together with the
     * tenant id, it is also one of the only two properties.
     */
    public LiveUpdate(CiscoDNAEntry ciscoDNAEntry) {

        this.g = ciscoDNAEntry;

        this.a = ciscoDNAEntry.getDeviceId();

        this.e.put("deviceId", ciscoDNAEntry.getDeviceId());
        this.e.put("tenantId", ciscoDNAEntry.getTennantId());

    }

    /**
     * Gets the internal identifier of the LiveUpdate.
     * @return The identifier of the LiveUpdate
     */
    public String getId() {
      return a;
    }

    /**
     * Gets a topic pattern (MQTT-like) this LiveUpdate has been published to.
     * @return A topic the LiveUpdate has been published to.
     *
     */
    public String getTopic() {
      return b;
    }

    /**
     * Gets the identifier of the source this LiveUpdate originated from.
     * @return The source identifier
     *
     */
    public String getOriginSourceId() {
      return c;
    }

    /**
     * Gets the domain type hint for the LiveUpdate
     * @return The domain type hint, or <code>null</code> if no domain type has been specified.
     */
    public String getDomainType() {
      return d;
    }

    /**
     * Gets the key/value pairs associated with the LiveUpdate
     * @return Key/value pairs associated with the live update
     *
     */
    public HashMap<String, Object> getProperties() {
      return e;
    }


    private String getTimestamp () {
        return f;
    }

    public String getLastModified() {
        // Falls back to the current time rendered by Date.toString, whose format differs from the
        // pattern getLastModifiedTimestamp parses.
        return (f != null) ? f : new Date().toString();
    }

    public long getLastModifiedTimestamp() {
        long timeSinceEpoch = 0;
        try {
            if (f!=null) {
                // Parses in the default time zone and stops after the milliseconds, so a trailing
                // zone suffix is ignored. A timestamp that does not fit the pattern makes the
                // method return 0 after printing the stack trace.
                timeSinceEpoch = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).parse(f).getTime();

            } else {
                timeSinceEpoch = new Date().getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeSinceEpoch;
    }

    public Object getLiveValueForKey(String key){
        if (key.equals("coordinates")){
            // Assumes the LinkedTreeMap Gson builds for a nested JSON object. If latitude or
            // longitude is missing, the raw map is returned by the fallthrough below instead of an
            // MPPoint.
            LinkedTreeMap locationCoordinates = (LinkedTreeMap) getProperties().get("coordinates");
            if (locationCoordinates != null && locationCoordinates.get("latitude")!=null && locationCoordinates.get("longitude")!=null){
                double latitude = (double)locationCoordinates.get("latitude");
                double longitude = (double)locationCoordinates.get("longitude");
                return new MPPoint(latitude,longitude);
            }
        }
        return getProperties().get(key);
    }

    public OccupancyProperty getOccupancyProperties() {

        if (getLiveValueForKey("nrOfPeople")!=null && getLiveValueForKey("capacity")!=null){
            // Both counts arrive as Double and are truncated, so 12.9 people gives 12; if either
            // key is missing the method returns null.
            int nrOfPeople = (int) (double) getLiveValueForKey("nrOfPeople");
            int capacity = (int) (double) getLiveValueForKey("capacity");
            return new OccupancyProperty(nrOfPeople, capacity, this);
        }
        return null;
    }

    public AvailabilityProperty getAvailabilityProperty() {
       if (getLiveValueForKey("available")!=null){
           boolean available = (boolean) getLiveValueForKey("available");
           return new AvailabilityProperty(available, this);
       }
        return null;
    }

    public TemperatureProperty getTemperatureProperty() {

        if(getLiveValueForKey("temperature")!=null){
            // Truncates toward zero, so 21.7 becomes 21, while humidity and CO2 below keep their
            // fractions.
            int temperature = (int) (double) getLiveValueForKey("temperature");
            return new TemperatureProperty(temperature, this);
        }
        return null;
    }

    public HumidityProperty getHumidityProperty() {
        if(getLiveValueForKey("relativeHumidity")!=null){
            double humidity = (double)getLiveValueForKey("relativeHumidity");
            return new HumidityProperty(humidity, this);
        }
        return null;
    }

    public CO2Property getCO2Property() {
        if (getLiveValueForKey("co2Level")!=null){
            double CO2Level = (double)getLiveValueForKey("co2Level");
            return new CO2Property(CO2Level, this);
        }

        return null;
    }

    public CountProperty getCountProperty() {
        if (getLiveValueForKey("count")!=null){
            int count = (int)(double) getLiveValueForKey("count");
            return new CountProperty(count, this);
        }
        return null;
    }


    public PositionProperty getPositionProperty(){
        // The instanceof check holds only when getLiveValueForKey built an MPPoint, that is, when
        // coordinates carried both latitude and longitude.
        if (getLiveValueForKey("floor") != null &&  getLiveValueForKey("coordinates") instanceof MPPoint){
            int floor = (int)(double) getLiveValueForKey("floor");
            MPPoint coordinates = (MPPoint) getLiveValueForKey("coordinates");
            return new PositionProperty(floor, coordinates, this);
        }

        return null;
    }

    /**
     * Set by the CiscoDNAEntry constructor or the "position" JSON key; null for updates built any
     * other way.
     */
    public MPPositionResultInterface getPositionResult() {
        return g;
    }


    public static class LiveUpdateDeserializer implements JsonDeserializer<LiveUpdate> {

        @Override
        public LiveUpdate deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext c) {

            // JSON null, arrays and primitives yield null rather than an empty update.
            if (json == null || !json.isJsonObject())
                return null;

            JsonObject jsonObject = json.getAsJsonObject();
            // The no-arg constructor leaves properties as an empty map, so a message without
            // "properties" answers every typed getter with null.
            LiveUpdate lu = new LiveUpdate();

            if(jsonObject.has("id"))
                try {
                    // Fields are looked up by declared name and every exception is discarded. A
                    // renamed field, or an object or array where a string is expected, just leaves
                    // that field at its default.
                    Field field = LiveUpdate.class.getDeclaredField("a");
                    field.setAccessible(true);
                    field.set(lu, jsonObject.get("id").getAsString());
                } catch (Exception e) {
                }
            if(jsonObject.has("topic"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("b");
                    field.setAccessible(true);
                    field.set(lu, jsonObject.get("topic").getAsString());
                } catch (Exception e) {
                }
            if(jsonObject.has("originSourceId"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("c");
                    field.setAccessible(true);
                    field.set(lu, jsonObject.get("originSourceId").getAsString());
                } catch (Exception e) {
                }
            if(jsonObject.has("domainType"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("d");
                    field.setAccessible(true);
                    field.set(lu, jsonObject.get("domainType").getAsString());
                } catch (Exception e) {
                }

            if(jsonObject.has("properties"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("e");
                    field.setAccessible(true);
                    // Deserialized as HashMap<String, Object> through the context, which yields
                    // the Double, Boolean and LinkedTreeMap values the typed getters cast to.
                    field.set(lu, c.deserialize(jsonObject.get("properties"), new TypeToken<HashMap<String, Object>>(){}.getType()));
                } catch (Exception e) {
                }

            if(jsonObject.has("timestamp"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("f");
                    field.setAccessible(true);
                    field.set(lu, jsonObject.get("timestamp").getAsString());
                } catch (Exception e) {
                }


            if(jsonObject.has("position"))
                try {
                    Field field = LiveUpdate.class.getDeclaredField("g");
                    field.setAccessible(true);
                    // Needs an adapter for this interface registered with Gson; otherwise Gson
                    // cannot instantiate it, the exception is discarded and the position result
                    // stays null.
                    field.set(lu, c.deserialize(jsonObject.get("position"), MPPositionResultInterface.class));
                } catch (Exception e) {
                }


            return lu;
        }
    }

    /**
     * These names make plain Gson serialization emit the same keys the deserializer reads.
     */
    @SerializedName("id")
    private String a;

    @SerializedName("topic")
    private String b;

    @SerializedName("originSourceId")
    private String c;

    @SerializedName("domainType")
    private String d;

    @SerializedName("properties")
    private HashMap<String, Object> e = new HashMap<String, Object>();

    @SerializedName("timestamp")
    private String f;

    @SerializedName("position")
    private MPPositionResultInterface g;
}
