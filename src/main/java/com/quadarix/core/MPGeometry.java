/*
 * Base type for location geometries. It pairs a GeoJSON type name with an integer type code and
 * caches the geometry's JSON serialization. Type codes map to names with Point as the fallback.
 * getArea gives a fixed 0.5 for point, line and collection types and 0 for polygon types. The JSON
 * is produced on the first toGeoJSONFeature call and kept until clearCachedGeoJson runs, so code
 * that changes a geometry's content must call it afterwards.
 */
package com.quadarix.core;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * MPGeometry holds the geometric information about QuadaRix locations. <br>
 * The geometry for a location is accessed through MPLocation.
 */
public abstract class MPGeometry
{
    @Retention( RetentionPolicy.SOURCE )
    @IntDef( value =
            {
                    TYPE_POINT,
                    TYPE_MULTIPOINT,
                    TYPE_LINESTRING,
                    TYPE_MULTILINESTRING,
                    TYPE_POLYGON,
                    TYPE_MULTIPOLYGON,
                    TYPE_GEOMETRYCOLLECTION,
            }
    )
    public @interface GeometryType {}
    public static final int TYPE_POINT              = 0;
    public static final int TYPE_MULTIPOINT         = 1;
    public static final int TYPE_LINESTRING         = 2;
    public static final int TYPE_MULTILINESTRING    = 3;
    public static final int TYPE_POLYGON            = 4;
    public static final int TYPE_MULTIPOLYGON       = 5;
    public static final int TYPE_GEOMETRYCOLLECTION = 6;

    @Retention( RetentionPolicy.SOURCE )
    @StringDef( value =
            {
                    POINT,
                    MULTIPOINT,
                    LINESTRING,
                    MULTILINESTRING,
                    POLYGON,
                    MULTIPOLYGON,
                    GEOMETRYCOLLECTION,
            }
    )
    public @interface GeometryTypeName{}
    public static final String POINT              = "Point";
    public static final String MULTIPOINT         = "MultiPoint";
    public static final String LINESTRING         = "LineString";
    public static final String MULTILINESTRING    = "MultiLineString";
    public static final String POLYGON            = "Polygon";
    public static final String MULTIPOLYGON       = "MultiPolygon";
    public static final String GEOMETRYCOLLECTION = "GeometryCollection";

    public static final float POINT_AREA = 0.5f;
    /**
     * Coordinate positions store longitude before latitude, as GeoJSON does; slot 2 is named
     * FLOOR_INDEX.
     */
    public static final int LNG = 0;
    public static final int LAT = 1;
    public static final int FLOOR_INDEX = 2;
    /**
     * A bounding-box array holds the south-west corner followed by the north-east corner, each
     * given as longitude then latitude.
     */
    public static final int BBOX_SW_LNG = 0;
    public static final int BBOX_SW_LAT = 1;
    public static final int BBOX_NE_LNG = 2;
    public static final int BBOX_NE_LAT = 3;

    @SerializedName("type")
    protected String type;

    /**
     * Nothing in this class derives typeCode from type. getIType and asString() read typeCode,
     * while getType returns the serialized string.
     */
    int	typeCode;
    /**
     * Null means the geometry has not been serialized since creation or since the last
     * clearCachedGeoJson.
     */
    private String geoJsonFeature;

    public static String asString( @GeometryType int type )
    {
        switch ( type )
        {
            case TYPE_POINT:
                return POINT;

            case TYPE_MULTIPOINT:
                return MULTIPOINT;

            case TYPE_LINESTRING:
                return LINESTRING;

            case TYPE_MULTILINESTRING:
                return MULTILINESTRING;

            case TYPE_POLYGON:
                return POLYGON;

            case TYPE_MULTIPOLYGON:
                return MULTIPOLYGON;

            case TYPE_GEOMETRYCOLLECTION:
                return GEOMETRYCOLLECTION;

            // Codes outside 0..6 fall back to Point; for example, asString(9) returns "Point".
            default:
                return POINT;
        }
    }

    /**
     * Determine if the geometry contains the given position.
     *
     * @param p
     * @return if p lies inside the geometry
     */
    public abstract boolean isInside(MPLatLng p);

    /**
     * Get the geometry area.
     *
     * @return The geometry area.
     * Points and lines have an area of 0.5
     */
    public float getArea()
    {
        // GEOMETRYCOLLECTION is grouped with the point and line types, so it also gets 0.5, while
        // both polygon types get 0 here.
        switch ( getIType() )
        {
            case TYPE_POINT:
            case TYPE_MULTIPOINT:
            case TYPE_LINESTRING:
            case TYPE_MULTILINESTRING:
            case TYPE_GEOMETRYCOLLECTION:
                return POINT_AREA;

            case TYPE_POLYGON:
            case TYPE_MULTIPOLYGON:
                return 0.0f;

            default:
                return 0.0f;
        }
    }


    @GeometryType public int getIType()
    {
        return typeCode;
    }

    public String getType()
    {
        return type;
    }

    public String asString()
    {
        switch ( typeCode )
        {
            case TYPE_POINT:
                return POINT;

            case TYPE_MULTIPOINT:
                return MULTIPOINT;

            case TYPE_LINESTRING:
                return LINESTRING;

            case TYPE_MULTILINESTRING:
                return MULTILINESTRING;

            case TYPE_POLYGON:
                return POLYGON;

            case TYPE_MULTIPOLYGON:
                return MULTIPOLYGON;

            case TYPE_GEOMETRYCOLLECTION:
                return GEOMETRYCOLLECTION;

            default:
                return POINT;
        }
    }

    public String toGeoJSONFeature()
    {
        // Serializes the whole geometry once through MPJsonParser and reuses that string on later
        // calls.
        if( geoJsonFeature == null )
        {
            geoJsonFeature = MPJsonParser.toJson( this );
        }

        return geoJsonFeature;
    }

    /**
     * An internal method to be called on each update of the geometry's content.
     */
    public void clearCachedGeoJson()
    {
        geoJsonFeature = null;
    }
}
