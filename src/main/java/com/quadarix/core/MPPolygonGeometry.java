/*
 * Models a GeoJSON polygon stored as coordinates[ring][vertex] = [lng, lat], with ring 0 as the
 * outer boundary and any later rings as holes, plus a bbox of [minLng, minLat, maxLng, maxLat].
 * Only the array constructor computes bbox, yet containment, getBounds, area and the inside-only
 * distance check read it, so it must be set before those calls. Position, point lists, paths,
 * bounds and area are cached lazily and dropped by clearCachedGeoJson, which setCoordinates and
 * setBBox call. Containment is a bbox reject followed by even-odd ray casting, and edge distance
 * combines segment projections with vertex distances from a shared MPFastSphericalUtils.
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

public class MPPolygonGeometry extends MPGeometry {
    /**
     * Order is [west lng, south lat, east lng, north lat], as computeBBox builds it.
     * clearCachedGeoJson leaves it alone, so setCoordinates does not refresh it.
     */
    @SerializedName("bbox")
    double[] bbox;

    @SerializedName("coordinates")
    double[][][] coordinates;

    private MPPoint position;
    private List<List<MPPoint>> points;
    private List<List<MPLatLng>> gmsPath;
    private MPLatLngBounds latLngBounds;
    private MICoordinateBounds bounds;

    /**
     * -1 means not yet computed; getArea fills it in.
     */
    float area;
    /**
     * Shared across calls, so each user sets its reference latitude first because the previous
     * call leaves its own value behind.
     */
    MPFastSphericalUtils sphericalUtils = new MPFastSphericalUtils(0.0);

    /**
     * Leaves coordinates and bbox null; they must be filled, for example by Gson, before the
     * geometry is queried.
     */
    public MPPolygonGeometry() {
        type = "Polygon";
        typeCode = 4;

        area = -1;
    }

    public MPPolygonGeometry(double[][][] coordinates) {
        typeCode = 4;
        type = "Polygon";

        // clone copies only the outer array, so ring arrays stay shared with the caller. setBBox
        // also resets area to -1 through clearCachedGeoJson, so the first getArea computes it.
        this.coordinates = coordinates.clone();

        double[] bb = computeBBox(this.coordinates);
        setBBox(bb);
    }


    public void setCoordinates(double[][][] coordinates) {
        // Clears caches but keeps the old bbox; call setBBox too when the extent changes.
        this.coordinates = coordinates;
        clearCachedGeoJson();
    }

    public double[][][] getCoordinates() {
        return coordinates;
    }

    private double[] computeBBox(double[][][] coords) {
        ArrayList<MPLatLng> tmp = new ArrayList<MPLatLng>();
        // Only the outer ring counts, since holes lie within it.
        for (double[] p : coords[0]) {
            tmp.add(new MPLatLng(p[1], p[0]));
        }
        MPLatLngBounds bounds = GeoMath.boundsOf(tmp);

        return new double[]{bounds.getSouthWest().getLng(), bounds.getSouthWest().getLat(), bounds.getNorthEast().getLng(), bounds.getNorthEast().getLat()};
    }

    /**
     * returns a polygon bounding box
     *
     * @return double[](dim:4)
     */
    public double[] getBBox() {
        return bbox;
    }

    /**
     * get a bounding box array as a list (null if no bounding box is set)
     */
    public List<Double> getBBoxAsList() {
        if (bbox == null) return null;

        ArrayList<Double> tmp = new ArrayList<Double>(bbox.length);

        for (double d : bbox) {
            tmp.add(d);
        }

        return tmp;
    }

    public void setBBox(double[] bb) {
        this.bbox = bb;
        clearCachedGeoJson();
    }

    public MPPoint getPosition() {
        if (position == null) {
            // An empty outer ring returns null without caching, so every such call rescans.
            if ((coordinates[0] == null) || (coordinates[0].length == 0)) return null;

            double la = 0;
            double lo = 0;
            // Takes the plain mean of the outer ring's vertices, not an area centroid, and a
            // closing vertex that repeats the first is counted twice. Example:
            // (0,0),(2,0),(2,2),(0,2),(0,0) gives latitude 4/5 = 0.8, not 1.
            for (double[] c : coordinates[0]) {
                la += c[1];
                lo += c[0];
            }
            double w = 1.0d / coordinates[0].length;
            position = new MPPoint(la * w, lo * w);
        }
        return position;
    }

    /**
     * @return The polygon as list of lat-lng edges
     */
    public List<List<MPPoint>> getPoints() {
        if (points == null) {
            points = new ArrayList<List<MPPoint>>(coordinates.length);
            for (double[][] cs : coordinates) {
                ArrayList<MPPoint> edge = new ArrayList<MPPoint>(cs.length);
                for (double[] c : cs) {
                    // Vertices with fewer than two values are skipped and rings left empty are
                    // dropped, so list indexes may not match coordinates; getGMSPath filters the
                    // same way.
                    if (c.length >= 2) {
                        edge.add(new MPPoint(c[1], c[0]));
                    }
                }
                if (!edge.isEmpty()) points.add(edge);
            }
        }
        return points;
    }

    /**
     * @return The polygon as list of MPLatLng edges
     */
    public List<List<MPLatLng>> getGMSPath() {
        if (gmsPath == null) {
            gmsPath = new ArrayList<List<MPLatLng>>(coordinates.length);
            for (double[][] cs : coordinates) {
                ArrayList<MPLatLng> edge = new ArrayList<MPLatLng>(cs.length);
                for (double[] c : cs) {
                    if (c.length >= 2) {
                        edge.add(new MPLatLng(c[1], c[0]));
                    }
                }
                if (!edge.isEmpty()) gmsPath.add(edge);
            }
        }
        return gmsPath;
    }

    public MPLatLngBounds getLatLngBounds() {
        if (latLngBounds == null) {
            // ±1000 lie outside any degree range, so the first vertex replaces them. This scan
            // uses the current outer ring and ignores the bbox field.
            double minLng = 1000;
            double maxLng = -1000;
            double minLat = 1000;
            double maxLat = -1000;
            for (double c[] : coordinates[0]) {
                double lng = c[0];
                double lat = c[1];
                if (lng < minLng) minLng = lng;
                if (lng > maxLng) maxLng = lng;
                if (lat < minLat) minLat = lat;
                if (lat > maxLat) maxLat = lat;
            }

            MPLatLngBounds.Builder b = new MPLatLngBounds.Builder();
            b.include(new MPLatLng(minLat, minLng));
            b.include(new MPLatLng(maxLat, maxLng));
            latLngBounds = b.build();
        }

        return latLngBounds;
    }

    private static boolean isInsideRing(double lat, double lng, double[][] ring) {
        int i, nRing = ring.length;
        // Even-odd rule: a ray from the query point toward larger longitude toggles the result at
        // each edge it crosses. j trails i, so the first edge runs from the last vertex to the
        // first and the ring is closed whether or not the last vertex repeats the first.
        int j = nRing - 1;
        boolean intersects = false;

        for (i = 0; i < nRing; i++) {
            double[] pI = ring[i];
            double[] pJ = ring[j];
            double xI = pI[1];
            double yI = pI[0];
            double xJ = pJ[1];
            double yJ = pJ[0];

            boolean iAClockwise = xI > lat;
            boolean iBClockwise = xJ > lat;

            // An edge counts only when its ends lie on opposite sides of the query latitude, which
            // also keeps xJ - xI nonzero in the division. Example: for the square lat 0..2, lng
            // 0..2 and point (1,1), only the edges at lng 0 and lng 2 straddle lat 1, and only lng
            // 2 lies beyond 1, so one toggle gives inside.
            if (iAClockwise != iBClockwise)
                if (lng < (lat - xI) * (yJ - yI) / (xJ - xI) + yI)
                    intersects = !intersects;

            j = i;
        }
        return intersects;
    }

    private boolean containsPoint(double lat, double lng) {
        // Points outside bbox are rejected without ray casting.
        if (!((lat > bbox[3]) || (lat < bbox[1]) || (lng > bbox[2]) || (lng < bbox[0]))) {

            boolean isInsidePolygon = isInsideRing(lat, lng, coordinates[0]);
            int nextRingIndex = 1;
            int nrRings = coordinates.length;

            // Holes are tested only once the point is inside the outer ring; lying in any hole
            // makes it outside.
            if (isInsidePolygon && nrRings > 1) {
                while (nextRingIndex < nrRings) {
                    if (isInsideRing(lat, lng, coordinates[nextRingIndex])) {
                        return false;
                    }
                    nextRingIndex++;
                }
            }

            return isInsidePolygon;
        }

        return false;
    }

    @Override
    public void clearCachedGeoJson() {
        super.clearCachedGeoJson();
        position = null;
        points = null;
        gmsPath = null;
        latLngBounds = null;
        bounds = null;
        // Set to -1 so getArea recomputes from the new coordinates.
        area = -1;
    }

    /**
     * check if point is inside a polygon.
     *
     * @param pos point
     * @return true if inside polygon, false otherwise.
     */
    public boolean isInside(MPPoint pos) {
        return containsPoint(pos.getLat(), pos.getLng());
    }

    /**
     * Get the square of the approximated distance to the closest edge.
     *
     * @param pos point
     * @return -1 if the point is outside the bounding box
     */
    public float getSquaredDistanceToClosestEdge(MPLatLng pos) {
        // -1 comes only from the bbox check, so a point inside the bbox but outside the polygon
        // still gets a distance.
        return distanceToEdge(pos.getLat(), pos.getLng(), true);
    }

    /**
     * Get the square of the approximated distance to the closest edge.
     *
     * @param pos point
     * @return -1 if the point is outside the bounding box
     */
    public float getSquaredDistanceToClosestEdge(MPPoint pos) {
        return distanceToEdge(pos.getLat(), pos.getLng(), true);
    }

    private float computeArea() {
        // The reference latitude is the bbox's southern edge.
        float tArea = (float) sphericalUtils.updateReferenceLatitude(bbox[1]).area(coordinates);
        // Clamp non-positive areas to a small positive value.
        if (tArea <= 0) {
            tArea = (float) 0.001;
        }
        // The stored value is positive after clamping, so getArea's negative test does not trigger
        // a second computation.
        area = tArea;

        return area;
    }

    @Override
    public float getArea() {
        if (area < 0) {
            computeArea();
        }
        return area;
    }

    public final MICoordinateBounds getBounds() {
        if (this.bounds == null) {
            // MICoordinate takes latitude first; the corners are north-east from bbox[3], bbox[2]
            // and south-west from bbox[1], bbox[0].
            this.bounds = new MICoordinateBounds(new MICoordinate(bbox[3], bbox[2]), new MICoordinate(bbox[1], bbox[0]));
        }

        return this.bounds;
    }

    /**
     * Get the square of the approximated distance to nearest polygon edge.
     */
    public final float getSquaredDistanceToEdge(MPLatLng pos) {
        // Passes false, so no bbox check is made and a distance is returned for any point.
        return distanceToEdge(pos.getLat(), pos.getLng(), false);
    }

    private float distanceToEdge(double lat, double lng, boolean mustBeInside) {
        if (mustBeInside) {
            if ((lat > bbox[3]) || (lat < bbox[1])
                    || (lng > bbox[2]) || (lng < bbox[0])) {
                return -1.0f;
            }
        }

        double[][][] polygon = coordinates;
        int nRings = polygon.length;

        // Distances are measured with the query's own latitude as reference.
        sphericalUtils.updateReferenceLatitude(lat);

        double minDist = Double.MAX_VALUE;
        boolean isClosestDistanceSet = false;
        // The first pass measures the perpendicular distance to each edge, pairing vertex j with
        // j-1 and vertex 0 with the last vertex. Projections that fall off a segment return -1 and
        // are skipped.
        for (int i = nRings; --i >= 0; ) {
            double[][] ring = polygon[i];
            int nPoints = ring.length;

            for (int j = nPoints; --j >= 0; ) {

                double[] coorLatLng1 = ring[j];
                double[] coorLatLng2;

                if (j > 0) {
                    coorLatLng2 = ring[j - 1];
                } else {
                    coorLatLng2 = ring[nPoints - 1];
                }

                double lng1 = coorLatLng1[0];
                double lat1 = coorLatLng1[1];
                double lng2 = coorLatLng2[0];
                double lat2 = coorLatLng2[1];
                double squaredDistance = squaredDistanceToSegment(lng, lat, lng1, lat1, lng2, lat2);
                if (squaredDistance >= 0) {
                    if (squaredDistance < minDist) {
                        isClosestDistanceSet = true;
                        minDist = squaredDistance;
                    }
                }
            }
        }

        // An exact zero cannot be beaten, so the vertex pass is skipped.
        if (isClosestDistanceSet && minDist == 0) {
            return (float) minDist;
        }

        // A vertex can be closer than any segment with a perpendicular projection, so check the vertices too
        double minPointDist = minDist;
        for (int i = nRings; --i >= 0; ) {
            double[][] ring = polygon[i];
            int nPoints = ring.length;
            for (int j = nPoints; --j >= 0; ) {
                double[] coor = ring[j];
                double lng2 = coor[0];
                double lat2 = coor[1];
                // The 0.25 factor matches the segment pass so both passes compare on one scale.
                // With no vertices at all, MAX_VALUE survives and the float cast at the end yields
                // positive infinity.
                double squaredDistance = 0.25 * sphericalUtils.sqrDistance(lat, lng, lat2, lng2);
                if (squaredDistance >= 0) {
                    if (squaredDistance < minPointDist) {
                        minPointDist = squaredDistance;
                    }
                }
            }
        }
        return (float) minPointDist;
    }

    /**
     * Compute the squared distance to a segment.
     * @return negative value if the point does not project onto the segment.
     */
    private double squaredDistanceToSegment(double lng, double lat, double lng1, double lat1, double lng2, double lat2) {

        double deltaX = lng2 - lng1;
        double deltaY = lat2 - lat1;
        // u is the projection parameter in raw degree space: 0 at the first end and 1 at the
        // second. Example: segment (0,0)-(2,0) and point (1,1) give u = 2/4 = 0.5, foot (1,0);
        // point (3,1) gives u = 1.5 and returns -1.
        double u = (((lng - lng1) * (deltaX)) + ((lat - lat1) * (deltaY))) / ((deltaX * deltaX) + (deltaY * deltaY));


        if ((u < 0) || (u > 1)) {
            //-- outside of segment.
            return -1.0d;
        } else {
            // A zero-length edge, such as the one joining a closed ring's repeated last vertex to
            // its first, makes u NaN. NaN fails both range tests and lands here, so the distance
            // is to that vertex.
            if ((u == 0) || ((lng1 == lng2) && (lat1 == lat2))) {
                lng2 = lng1;
                lat2 = lat1;
            } else if (u == 1) {//-- Nothing to do lng2  = lng2; lat2 = lat2;
            } else {
                lng2 = lng1 + u * (deltaX);
                lat2 = lat1 + u * (deltaY);
            }
        }

        // Arguments arrive lng-first, but sqrDistance is called latitude first.
        return (0.25 * sphericalUtils.sqrDistance(lat, lng, lat2, lng2));
    }

    @Override
    public boolean isInside(MPLatLng latLng) {
        return containsPoint(latLng.getLat(), latLng.getLng());
    }

    @Override
    public String toString() {
        if (MPDebugLog.isDeveloperMode()) {
            // area prints as -1.00 until getArea has run.
            return String.format(Locale.ROOT, "BBOX: [%.4f, %.4f, %.4f, %.4f] / a: %.2f", bbox[0], bbox[1], bbox[2], bbox[3], area);
        } else {
            return super.toString();
        }
    }

    /**
     * Custom serializer for the MPPolygonGeometry type.
     */
    public static class GeoJSONFeatureAdapter implements JsonSerializer<MPPolygonGeometry> {
        @Override
        public JsonElement serialize(MPPolygonGeometry src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject outDoc = new JsonObject();

            outDoc.addProperty("type", "Feature");

            // bbox is written only when set, at Feature level rather than inside geometry.
            if (src.bbox != null) {
                JsonArray bb = new JsonArray(src.bbox.length);
                for (double c : src.bbox) {
                    bb.add(c);
                }
                outDoc.add("bbox", bb);
            }

            JsonObject geom = new JsonObject();
            JsonObject props = new JsonObject();

            geom.addProperty("type", src.type);
            JsonArray coords = new JsonArray();
            // Rings, vertices and values nest as three JSON array levels, copying each value as
            // stored.
            for (double[][] cs1 : src.coordinates) {
                JsonArray cs2 = new JsonArray();
                for (double[] cs3 : cs1) {
                    JsonArray cs4 = new JsonArray();
                    for (double cs : cs3) {
                        cs4.add(cs);
                    }
                    cs2.add(cs4);
                }
                coords.add(cs2);
            }
            geom.add("coordinates", coords);

            outDoc.add("geometry", geom);
            outDoc.add("properties", props);

            return outDoc;
        }
    }
}
