/*
 * Holds a GeoJSON MultiPolygon as nested lng/lat arrays plus a bbox, and answers geometric queries
 * on it: area, bounds, a vertex-average position, point containment and squared distance to the
 * nearest edge or vertex. Area, both bounds objects and position are computed on first request and
 * cached. setBBox and setCoordinates go through clearCachedGeoJson so the caches are rebuilt from
 * the new arrays. Containment and the bbox-checked distance queries first reject points outside
 * mBbox, then walk the polygons from last to first. The nested adapter writes the geometry as a
 * GeoJSON Feature with empty properties.
 */
package com.quadarix.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MPMultiPolygonGeometry extends MPGeometry {

    @SerializedName("bbox")
    protected double[] mBbox;               // GeoJSON geometry bounding box. [minLng, minLat, maxLng, maxLat]

    @SerializedName("coordinates")
    protected double[][][][] mCoordinates;  // GeoJSON Coordinates. [[ [ [lng, lat], ...], ...]]

    /**
     * Reference latitude 0 is only a starting value: computeArea re-references it at the bbox's
     * minimum latitude, and each edge-distance query replaces the instance with one referenced at
     * the query point's latitude.
     */
    private MPFastSphericalUtils sphericalUtils = new MPFastSphericalUtils( 0 );

    // Cached values:
    private float cachedArea;
    private MICoordinateBounds cachedBounds;
    private MPLatLngBounds cachedLatLngBounds;
    private MPPoint cachedPosition;

    public MPMultiPolygonGeometry() {
        super();
        typeCode = 5; // multipolygon type code
        type = "MultiPolygon";
        // -1 marks the area as not yet computed; computeArea never stores a negative value, so
        // getArea can use the sign as its cache test.
        cachedArea = -1f;
    }

    // Even-odd ray casting test against a single ring
    private static boolean isPointInRing( double latitude, double longitude, double[][] ring /*double[ vertices ][ lng, lat ]*/ ) {
        // Each edge runs from vertex j (the previous one, starting at the last) to vertex i, so
        // the closing edge is included whether or not the ring repeats its first vertex.
        final int vertexCount = ring.length;
        int i;
        int j = vertexCount - 1;
        boolean inside = false;
        for (i = 0; i < vertexCount; ++i) {
            final double[] coordi = ring[ i ];
            final double[] coordj = ring[ j ];
            final double fi = coordi[ 1 ];
            final double gi = coordi[ 0 ];
            final double fj = coordj[ 1 ];
            final double gj = coordj[ 0 ];

            // Toggles when the edge straddles the query latitude and the crossing longitude lies
            // east of the point; the straddle test guarantees fj - fi is non-zero. Example: ring
            // (0,0),(10,0),(10,10),(0,10) and point lat 5, lng 5: only the edge at lng 10 crosses
            // east of 5, so one toggle gives inside.
            if ((fi > latitude) !=
                (fj > latitude) &&
                (longitude < (gj - gi) * (latitude - fi) / (fj - fi) + gi)) {
                inside = !inside;
            }
            j = i;
        }
        return inside;
    }

    private float computeArea() {
        float area = (float)sphericalUtils.updateReferenceLatitude(mBbox[1]).area(mCoordinates);
        // Non-positive areas are raised to 0.001 so the cached value stays positive and never
        // equals the -1 sentinel.
        if ( area <= 0f ) {
            area = 0.001f;
        }
        return cachedArea = area;
    }

    public final MICoordinateBounds getBounds() {
        if ( cachedBounds == null ) {
            // The first corner uses bbox indices 3 and 2 (max lat, max lng), the second indices 1
            // and 0 (min lat, min lng).
            cachedBounds = new MICoordinateBounds( new MICoordinate( mBbox[3], mBbox[2] ), new MICoordinate( mBbox[1], mBbox[0] ) );
        }
        return cachedBounds;
    }

    @Override
    public float getArea() {
        return (cachedArea >= 0f) ? cachedArea : computeArea();
    }

    public double[] getBBox() { return mBbox; }

    public double[][][][] getCoordinates() { return mCoordinates; }

    public MPLatLngBounds getLatLngBounds() {
        if ( cachedLatLngBounds == null ) {
            // Computed from the outer ring of every polygon rather than from mBbox; holes lie
            // inside their outer ring and cannot widen the bounds.
            int polygonIndex = mCoordinates.length;

            // Start values of ±1000 lie outside any valid latitude or longitude, so the first
            // vertex replaces them.
            double minLng = 1000f, minLat = 1000f;
            double maxLng = -1000f, maxLat = -1000f;

            while ( --polygonIndex >= 0 ) {

                final double[][] ring = mCoordinates[ polygonIndex ][ 0 ]; // extract MultiPolygon's outer ring, holes are ignored

                for ( double[] point : ring ) {
                    final double lng = point[ 0 ];
                    final double lat = point[ 1 ];
                    if ( lng < minLng ) {
                        minLng = lng;
                    }
                    if ( lng > maxLng ) {
                         maxLng = lng;
                    }
                    if ( lat < minLat ) {
                         minLat = lat;
                    }
                    if ( lat > maxLat ) {
                         maxLat = lat;
                    }
                }
            }
            MPLatLngBounds.Builder builder = new MPLatLngBounds.Builder();
            builder.include( new MPLatLng( minLat, minLng ) );
            builder.include( new MPLatLng( maxLat, maxLng ) );
            cachedLatLngBounds = builder.build();
        }
        return cachedLatLngBounds;
    }

    public MPPoint getPosition() {
        if ( cachedPosition == null ) {
            int polygonIndex = mCoordinates.length;

            double sumLat = 0f, sumLng = 0f;
            int count = 0;

            while ( --polygonIndex >= 0 ) {

                final double[][] ring = mCoordinates[ polygonIndex ][ 0 ]; // Extract MultiPolygon's outer ring, ignore holes

                // An unweighted mean of all outer-ring vertices, not an area centroid; a closing
                // vertex repeated at the end of a ring counts twice. Example: one ring with lats
                // 0,0,10,10 and lngs 0,10,10,0 gives (5, 5).
                count += ring.length;
                for ( final double[] point : ring ) {
                    sumLat += point[1];
                    sumLng += point[0];
                }
            }

            final double inverseCount = 1.0 / count;

            cachedPosition = new MPPoint( sumLat * inverseCount, sumLng * inverseCount );
        }
        return cachedPosition;
    }

    public float getSquaredDistanceToClosestEdge( MPLatLng loc ) {
        // Returns -1 when the point lies outside mBbox, otherwise the squared distance to the
        // nearest edge or vertex.
        return  (float)getSquaredDistanceToEdges( loc.getLat(), loc.getLng(), true ) ;
    }

    @Override
    public boolean isInside( MPLatLng loc ) {
        return containsPoint( loc.getLat(), loc.getLng() );
    }

    public void setBBox(double[] bbox) {
        mBbox = bbox;
        // Cached bounds, area and position derive from these arrays, so they are reset here.
        clearCachedGeoJson();
    }

    public void setCoordinates( double[][][][] coordinates ) {
        mCoordinates = coordinates;
        clearCachedGeoJson();
    }

    public List<MPPolygonGeometry> toMPPolygonGeometries() {
        List<MPPolygonGeometry> list = new ArrayList<>();
        for ( double[][][] polygonCoordinates: mCoordinates ) {
            // One polygon geometry per polygon, in array order, each built from that polygon's
            // rings including holes.
            list.add( new MPPolygonGeometry( polygonCoordinates ) );
        }
        return list;
    }

    @Override
    public String toString() {
        if ( MPDebugLog.isDeveloperMode() ) { // Override MPGeometry debugdump to add additional info
            // cachedArea prints as -1.00 until getArea has run.
            return String.format(Locale.ROOT, "BBOX: [%.4f, %.4f, %.4f, %.4f] / a: %.2f", mBbox[0], mBbox[1], mBbox[2], mBbox[3], cachedArea );
        }
        return super.toString();
    }

    public float getSquaredDistanceToClosestEdge( MPPoint loc ) {
        return (float)getSquaredDistanceToEdges( loc.getLat(), loc.getLng(), true );
    }

    public boolean isInside( MPPoint loc ) {
        return containsPoint( loc.getLat(), loc.getLng() );
    }

    private boolean containsPoint( double latitude, double longitude ) {
        if ( latitude > mBbox[3] || latitude < mBbox[1] || longitude > mBbox[2] || longitude < mBbox[0] ) {
            return false;
        }
        int polygonIndex = mCoordinates.length;
        boolean contains = false;
        while ( --polygonIndex >= 0 ) {
            double[][][] polygon = mCoordinates[ polygonIndex ];
            // A polygon contains the point when its outer ring does and none of its holes do; a
            // point found in a hole returns false at once, and the first polygon that contains the
            // point ends the search.
            contains = isPointInRing( latitude, longitude, polygon[0] );  // (outer) ring

            int ringIdx = polygon.length;
            if ( contains && ringIdx > 1 ) {
                // Check if point is in any of the holes
                ringIdx = 1; // skip outer ring
                while ( ringIdx < polygon.length ) {
                    if ( isPointInRing( latitude, longitude, polygon[ ringIdx ] ) ) {
                        return false;
                    }
                    ++ringIdx;
                }
            }
            if ( contains ) {
                break;
            }
        }
        return contains;
    }

    public float getSquaredDistanceToEdge( MPLatLng loc ) {
        // Unlike the two closest-edge overloads this skips the bbox check, so points outside the
        // bbox still get a distance.
        return (float)getSquaredDistanceToEdges( loc.getLat(), loc.getLng(), false );
    }

    // Returns the squared distance between an LatLng instance and the closest
    // edge of the MPPolygonGeometry
    private float getSquaredDistanceToEdges( double p_lat, double p_lng, boolean checkBbox ) {

        if ( checkBbox && ( p_lat > mBbox[3] || p_lat < mBbox[1] || p_lng > mBbox[2] || p_lng < mBbox[0] ) ) {
            return -1;
        }

        // The distance helper is re-referenced at the query latitude before any distance is
        // measured, and the new instance stays in the field.
        sphericalUtils = new MPFastSphericalUtils( p_lat ); // update reference latitude

        int polygonIndex = mCoordinates.length;
        double minVertexDist = Double.MAX_VALUE;
        double minEdgeDist = Double.MAX_VALUE;

        while ( --polygonIndex >= 0 ) {
            double[][][] polygon = mCoordinates[ polygonIndex ];
            int ringIndex = polygon.length;
            while ( --ringIndex >= 0 )  {
                double[][] ring = polygon[ ringIndex ];
                int vertexIndex = ring.length;
                while ( --vertexIndex >= 0 )  {
                    double[] pa = ring[ vertexIndex ]; // pa = lng, lat
                    // Each vertex pairs with its predecessor, wrapping from index 0 to the last
                    // vertex, so every edge of every ring, holes included, is visited.
                    int pbIndex = ( vertexIndex > 0 ) ? vertexIndex - 1 : ring.length - 1;
                    double[] pb = ring[ pbIndex ];

                    double projXa = pa[0]; // lng
                    double projYa = pa[1]; // lat
                    double projXb = pb[0];
                    double projYb = pb[1];

                    double minDist = squaredDistanceToSegment(
                            p_lng, p_lat,
                            projXa, projYa,
                            projXb, projYb
                    );

                    // A negative result means the point's projection falls outside that segment,
                    // so such edges are skipped here and covered by the vertex pass below.
                    if ( minDist >= 0 && minDist < minEdgeDist ) {
                        minEdgeDist = minDist;
                    }
                }
            }
        }

        // A vertex may be closer than any edge the point projects onto, so compare vertex distances too
        {
            polygonIndex = mCoordinates.length;
            while ( --polygonIndex >= 0 ) {
                double[][][] polygon = mCoordinates[ polygonIndex ];
                int ringIndex = polygon.length;
                while ( --ringIndex >= 0 ) {
                    double[][] ring = polygon[ ringIndex ];
                    int vertexIndex = ring.length;
                    while ( --vertexIndex >= 0 ) {
                        double[] vertex = ring[ vertexIndex ]; // vertex = lng, lat
                        // Uses the same 0.25 factor as squaredDistanceToSegment so vertex and edge
                        // distances stay comparable.
                        double minDist = 0.25 * sphericalUtils.sqrDistance( p_lat, p_lng, vertex[1], vertex[0] );
                        if ( minDist >= 0 && minDist < minVertexDist ) {
                            minVertexDist = minDist;
                        }
                    }
                }
            }
            minEdgeDist = Math.min( minEdgeDist, minVertexDist );
        }

        return (float)minEdgeDist;
    }

    // Squared distance from a point to a segment, or -1 if the point does not project onto the segment
    private double squaredDistanceToSegment( double p_x, double p_y, double projXa, double projYa, double projXb, double projYb ) {

        // The projection is found in plain lng/lat space; only the final distance goes through the
        // spherical helper.
        double segLen2 = (projXb - projXa) * (projXb - projXa) + (projYb - projYa) * (projYb - projYa);

        // r is the projection parameter, 0 at A and 1 at B. Example: A=(0,0), B=(2,0), P=(1,1)
        // gives segLen2=4, r=2/4=0.5 and projected point (1,0); P=(3,0) gives r=1.5 and the method
        // returns -1.
        double r = ((p_x - projXa) * (projXb - projXa) +
                (p_y - projYa) * (projYb - projYa)) / segLen2;

        if ( r < 0.0 || r > 1.0 ) {
            return -1.0; // Not within segment
        }

        double pc_x, pc_y; // p_x, p_y projected onto the current edge

        // For a zero-length segment segLen2 is 0 and r becomes NaN, which fails both range
        // comparisons above, so this branch measures the distance to A.
        if ( r == 0 || (projXa == projXb && projYa == projYb ) ) { // On point A
            pc_x = projXa;
            pc_y = projYa;
        }
        else if ( r == 1.0 ) { // On point B
            pc_x = projXb;
            pc_y = projYb;
        }
        else {
            pc_x = projXa + r * (projXb - projXa);
            pc_y = projYa + r * (projYb - projYa);
        }

        // The helper takes latitude before longitude, so the y (lat) and x (lng) values are passed
        // in swapped order.
        return 0.25 * sphericalUtils.sqrDistance( p_y, p_x, pc_y, pc_x );
    }

    @Override
    public void clearCachedGeoJson() {
        // Resetting every cache, with area back to -1, makes the next getter recompute from the
        // current arrays.
        super.clearCachedGeoJson();
        cachedPosition = null;
        cachedLatLngBounds = null;
        cachedBounds = null;
        cachedArea = -1f;
    }

    // Adapter for generating complete GeoJSON Feature from within extended classes
    public static class GeoJSONFeatureAdapter implements JsonSerializer<MPMultiPolygonGeometry> {
        @Override
        public JsonElement serialize( MPMultiPolygonGeometry geom, Type typeOfSrc, JsonSerializationContext context )
        {
            JsonObject json = new JsonObject();
            // Builds Feature, then geometry, then coordinates by copying each polygon, ring and
            // vertex number into nested JSON arrays; mCoordinates must be non-null.
            json.addProperty( "type", "Feature" );

            // bbox is written only when present.
            if ( geom.mBbox != null ) {
                JsonArray jsonBbox = new JsonArray( geom.mBbox.length );
                for ( double vertex : geom.mBbox ) {
                    jsonBbox.add( vertex );
                }
                json.add( "bbox", jsonBbox );
            }

            JsonObject geometry = new JsonObject();
            JsonObject properties = new JsonObject();

            geometry.addProperty( "type", geom.type );
            JsonArray jsonPolygonSet = new JsonArray();
            for ( double[][][] polygon : geom.mCoordinates ) {
                JsonArray jsonPolygon = new JsonArray();
                for ( double[][] ring : polygon ) {
                    JsonArray jsonRing = new JsonArray();
                    for ( double[] vertex : ring ) {
                        JsonArray jsonPoint = new JsonArray();
                        for ( double coord : vertex ) {
                            jsonPoint.add( coord );
                        }
                        jsonRing.add( jsonPoint );
                    }
                    jsonPolygon.add( jsonRing );
                }
                jsonPolygonSet.add( jsonPolygon );
            }
            geometry.add( "coordinates", jsonPolygonSet );
            json.add( "geometry", geometry );
            json.add( "properties", properties );

            return json;
        }
    }
}
