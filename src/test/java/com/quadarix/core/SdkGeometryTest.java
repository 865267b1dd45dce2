/*
 * Builds a polygon geometry from one GeoJSON ring and checks point-in-polygon for one point inside
 * and one outside.
 */
package com.quadarix.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.core.models.MPLatLng;

import org.junit.Test;

/**
 * A map click selects a location when the point lies inside its polygon (GeoJSON [lng, lat]).
 */
public class SdkGeometryTest {

    @Test
    public void pointInsidePolygonIsFoundAndOutsideIsNot() {
        // One closed ring, its last point repeating the first, spanning 0.001 degrees from lng 10,
        // lat 55.
        double[][][] square = {{{10.0, 55.0}, {10.001, 55.0}, {10.001, 55.001}, {10.0, 55.001}, {10.0, 55.0}}};
        MPPolygonGeometry polygon = new MPPolygonGeometry(square);

        assertTrue(polygon.isInside(new MPLatLng(55.0005, 10.0005)));
        // MPLatLng takes latitude first, and 55.002 lies north of the top edge at 55.001.
        assertFalse(polygon.isInside(new MPLatLng(55.002, 10.0005)));
    }
}
