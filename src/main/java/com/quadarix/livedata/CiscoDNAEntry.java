/*
 * A position result that also carries a device id and a tenant id, with a Gson deserializer that
 * builds it from a JSON object.
 */
package com.quadarix.livedata;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.quadarix.core.MPPoint;
import com.quadarix.core.MPPositionResult;

import java.lang.reflect.Type;

/**
 * A device position published by Cisco DNA Spaces: the device, its tenant and where it is.
 */
public class CiscoDNAEntry extends MPPositionResult {
    private String deviceId;
    /**
     * Named tennantId here, while the JSON key read for it is tenantId.
     */
    private String tennantId;

    public CiscoDNAEntry(String deviceId, String tennantId, MPPoint point) {
        super(point);
        this.deviceId = deviceId;
        this.tennantId = tennantId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTennantId() {
        return tennantId;
    }

    /**
     * Reads deviceId, tenantId, latitude, longitude and, when present, floorIndex and accuracy.
     */
    public static class CiscoDNAEntryDeserializer implements JsonDeserializer<CiscoDNAEntry> {
        @Override
        public CiscoDNAEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject o = json.getAsJsonObject();
            // latitude and longitude are required: Gson's get returns null for a missing key, so
            // getAsDouble then throws NullPointerException.
            MPPoint point = new MPPoint(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
            // deviceId and tenantId are optional and become null when the key is absent.
            CiscoDNAEntry entry = new CiscoDNAEntry(o.has("deviceId") ? o.get("deviceId").getAsString() : null,
                    o.has("tenantId") ? o.get("tenantId").getAsString() : null, point);
            // floorIndex and accuracy are set only when present; otherwise the entry keeps
            // whatever MPPositionResult starts with.
            if (o.has("floorIndex")) entry.setFloorIndex(o.get("floorIndex").getAsInt());
            if (o.has("accuracy")) entry.setAccuracy(o.get("accuracy").getAsFloat());
            return entry;
        }
    }
}
