/*
 * Reads the "type" member of a geometry object and lets Gson deserialize that same object as
 * MPPoint, MPPolygonGeometry or MPMultiPolygonGeometry for "Point", "Polygon" or "MultiPolygon". A
 * missing or other type yields null rather than an error.
 */
package com.quadarix.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

class MPLocationGeometryDeserializer implements JsonDeserializer<MPGeometry> {


    public MPLocationGeometryDeserializer() {}

    @Override
    public MPGeometry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject rootObj = json.getAsJsonObject();
        JsonElement typeElm = rootObj.get( "type" );

        if (typeElm != null) {
            // Names match case-sensitively, so "point" falls through to null.
            switch (typeElm.getAsString()) {
                case "Point":
                    return context.deserialize(rootObj, MPPoint.class);

                case "Polygon":
                    return context.deserialize(rootObj, MPPolygonGeometry.class);

                case "MultiPolygon":
                    return context.deserialize(rootObj, MPMultiPolygonGeometry.class);

                default:
                    break;
            }
        }

        return null;
    }

}
