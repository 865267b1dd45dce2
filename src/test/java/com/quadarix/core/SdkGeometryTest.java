/*
 * Checks point-in-polygon hits on GeoJSON rings of [lng, lat] pairs, and reverse geocoding over a
 * fixed location list that a QuadaRixInternal subclass returns from getLocations. The geocoding
 * result is polled while the main looper is drained, so the callback may run at once or later.
 */
package com.quadarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quadarix.core.models.MPLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A map click, or a reverse geocode, finds a location when the point lies inside its polygon (GeoJSON [lng, lat]).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkGeometryTest {
    /**
     * One closed ring, a square 0.001 degrees wide whose corner is at lng 10.0, lat 55.0; MPLatLng
     * below takes latitude first.
     */
    private static final double[][][] SQUARE = {{{10.0, 55.0}, {10.001, 55.0}, {10.001, 55.001}, {10.0, 55.001}, {10.0, 55.0}}};

    @Test
    public void pointInsidePolygonIsFoundAndOutsideIsNot() {
        MPPolygonGeometry polygon = new MPPolygonGeometry(SQUARE);

        // This is the square's centre; 55.002 lies north of the top edge at 55.001.
        assertTrue(polygon.isInside(new MPLatLng(55.0005, 10.0005)));
        assertFalse(polygon.isInside(new MPLatLng(55.002, 10.0005)));
    }

    /** Reverse geocoding finds the rooms whose shape holds the point, the smaller one first. */
    @Test
    public void reverseGeoCodeFindsTheShapesThatHoldThePointSmallestFirst() throws Exception {
        // A smaller square inside SQUARE, so the queried point lies in both.
        double[][][] corner = {{{10.0, 55.0}, {10.0006, 55.0}, {10.0006, 55.0006}, {10.0, 55.0006}, {10.0, 55.0}}};
        List<MPLocation> locations = List.of(
                new MPLocation.Builder("hall").setGeometry(new MPPolygonGeometry(SQUARE)).build(),
                new MPLocation.Builder("room").setGeometry(new MPPolygonGeometry(corner)).build(),
                new MPLocation.Builder("desk").setPosition(55.0009, 10.0009).build());
        QuadaRixInternal sdk = new QuadaRixInternal() {
            @Override
            public List<MPLocation> getLocations() { return locations; }
        };
        AtomicReference<List<MPLocation>> found = new AtomicReference<>();

        sdk.reverseGeoCode(new MPPoint(55.0005, 10.0005), found::set);
        // Up to 100 rounds of 20 ms, about two seconds, draining the main looper each time.
        for (int i = 0; i < 100 && found.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, found.get().size());
        assertEquals("room", found.get().get(0).getLocationId());
        assertEquals("hall", found.get().get(1).getLocationId());
    }
}
