/*
 * Keeps a latitude/longitude box as four edge values plus cached corner points and area, and
 * offers containment tests, conversions to other bounds types and a URL string. Each constructor
 * and update writes the four edges and then calls resetBounds, which rebuilds the corners and
 * clears the cached area. Writing the public edge fields directly does not refresh the corners or
 * the area.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MICoordinateBounds;

import java.util.Locale;

/**
 * Holds a map extends north, east, south, west (bounds) and its used for calculations.
 */
public class MPMapExtend {

    private MPLatLng southWest;
    private MPLatLng northEast;
    public  double   north;
    public  double   east;
    public  double   south;
    public  double   west;

    /**
     * The value -1 means "not computed". area() fills this in on the next call.
     */
    private double cachedArea;
    private double cachedAreaFlag;

    public MPMapExtend( MPLatLngBounds latLngBounds ) {
        this.north = latLngBounds.getNorthEast().getLat();
        this.east  = latLngBounds.getNorthEast().getLng();
        this.south = latLngBounds.getSouthWest().getLat();
        this.west  = latLngBounds.getSouthWest().getLng();
        // Must follow the edge assignments, because it builds the corner points from them.
        resetBounds();
    }

    public MPMapExtend( MPLatLng southWest, MPLatLng northEast ) {
        this.north = northEast.getLat();
        this.east  = northEast.getLng();
        this.south = southWest.getLat();
        this.west  = southWest.getLng();
        resetBounds();
    }

    private void resetBounds() {
        southWest = new MPLatLng( south, west );
        northEast = new MPLatLng( north, east );
        cachedArea = -1;
        cachedAreaFlag = -1;
    }

    public MICoordinateBounds toCoordinateBounds() {
        // The north-east corner is passed first and the south-west corner second.
        return new MICoordinateBounds(
                new MICoordinate( north, east ),
                new MICoordinate( south, west )
        );
    }

    public double area() {
        if ( cachedArea < 0 ) {
            final double areaVal = new MPFastSphericalUtils( south ).area( southWest, northEast );
            // A zero or negative result is stored as 0.001. This keeps the cached value positive,
            // so it is not recomputed until the next reset.
            cachedArea = (areaVal <= 0) ? 0.001f : areaVal;
        }
        return cachedArea;
    }

    public boolean isInside( MPLocation loc ) {
        MPPoint point = loc.getPoint();
        double lat = point.getLat();
        double lng = point.getLng();
        // Every edge is inclusive, so a point lying exactly on the north or west line counts as
        // inside.
        return lat <= north && lat >= south && lng <= east && lng >= west;
    }

    public boolean isInside( MPPoint point ) {
        double lat = point.getLat();
        double lng = point.getLng();
        return lat <= north && lat >= south && lng <= east && lng >= west;
    }

    public boolean isInside( MPLatLng latLng ) {
        double lat = latLng.getLat();
        double lng = latLng.getLng();
        return lat <= north && lat >= south && lng <= east && lng >= west;
    }

    public MPLatLngBounds toLatLngBounds() {
        // Rebuilds the corners from the current edges if either is missing.
        if ( southWest == null || northEast == null ) {
            resetBounds();
        }
        return new MPLatLngBounds( southWest, northEast );
    }

    public String toUrlValue() {
        // Locale.ROOT keeps "." as the decimal separator whatever the device locale. Example: a
        // south of 55.5 prints as "55.5000000000", in the order south, west, north, east.
        return String.format(Locale.ROOT, "%.10f,%.10f,%.10f,%.10f", south, west, north, east );
    }

    public void update( MPLatLngBounds bounds ) {
        north = bounds.getNorthEast().getLat();
        east  = bounds.getNorthEast().getLng();
        south = bounds.getSouthWest().getLat();
        west  = bounds.getSouthWest().getLng();
        resetBounds();
    }

    public void update( MPLatLng southWest, MPLatLng northEast ) {
        north = northEast.getLat();
        east  = northEast.getLng();
        south = southWest.getLat();
        west  = southWest.getLng();
        resetBounds();
    }
}
