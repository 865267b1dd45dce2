/*
 * Turns a map tap into the locations it hit. run projects the tap to screen pixels and builds a
 * 48dp square around it. It then queries the locations overlapping that square and keeps those
 * that are candidates, larger than a fixed fraction of the square's area, containing the tap and
 * selectable. The survivors are sorted, and the map click listener gets them first. If that
 * listener does not consume the tap, the first location goes to the selection listener. With no
 * context, or a tap that cannot be projected, the click listener gets an empty list.
 */
package com.quadarix.core;

import android.content.Context;
import android.graphics.Point;

import com.quadarix.core.models.MPLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ConstantConditions")
class MapClickTask implements Runnable {

    static final String TAG = "h2";

    MPLatLng position;
    MPIProjection projection;
    OnLocationSelectedListener selectionListener;
    MPOnMapClickListener mapClickListener;
    Context context;
    int limit;
    /**
     * Only locations in this list can be chosen.
     */
    ArrayList<MPLocation> candidates;

    public MapClickTask(MPLatLng position, MPIProjection projection, OnLocationSelectedListener selectionListener, Context context, int limit, ArrayList<MPLocation> candidates, MPOnMapClickListener mapClickListener) {
        this.position = position;
        this.projection = projection;
        this.selectionListener = selectionListener;
        this.context = context;
        this.limit = limit;
        this.candidates = candidates;
        this.mapClickListener = mapClickListener;
    }

    /**
     * Comparator: a location containing the tap sorts before one that does not. Otherwise the
     * smaller squared distance to the edge comes first. Any geometry that is not a multipolygon is
     * cast to MPPolygonGeometry.
     */
    private int compareLocations(MPLocation location1, MPLocation location2) {
        MPGeometry geom1 = location1.getGeometry();
        MPGeometry geom2 = location2.getGeometry();

        boolean inside1 = geom1.isInside(this.position);
        if (inside1 != geom2.isInside(this.position)) {
            return inside1 ? -1 : 1; // Always put the geom at position on top
        }

        // Take the shortest distance to the edge
        float dist1 = (geom1 instanceof MPMultiPolygonGeometry ? ((MPMultiPolygonGeometry)geom1).getSquaredDistanceToEdge(this.position) : ((MPPolygonGeometry)geom1).getSquaredDistanceToEdge(this.position));
        float dist2 = (geom2 instanceof MPMultiPolygonGeometry ? ((MPMultiPolygonGeometry)geom2).getSquaredDistanceToEdge(this.position) : ((MPPolygonGeometry)geom2).getSquaredDistanceToEdge(this.position));

        if (dist1 < dist2)
            return -1;
        else if (dist1 > dist2)
            return 1;

        return 0;
    }

    @Override
    public void run() {
        if (this.context == null) {
            if (this.mapClickListener != null) {
                this.mapClickListener.onMapClick(this.position, Collections.emptyList());
            }
            return;
        }

        Point pixels = this.projection.toScreenLocation(this.position);
        if (pixels == null) {
            MPDebugLog.LogE(TAG, "Map tapped with invalid LatLng that cannot be parsed to a screen coordinate");
            if (this.mapClickListener != null) {
                this.mapClickListener.onMapClick(this.position, Collections.emptyList());
            }

            return;
        }

        // Half of 48dp in pixels, so the square is 48dp wide and centred on the tap. At 3x density
        // this is 144 >> 1 = 72 px.
        int offset = GeneralUtils.dpToPx(48) >> 1;

        // Screen y grows downward, so top-right is x + offset, y − offset.
        MPLatLng topRight = this.projection.fromScreenLocation(new Point(pixels.x + offset, pixels.y - offset));
        MPLatLng bottomLeft = this.projection.fromScreenLocation(new Point(pixels.x - offset, pixels.y + offset));

        // If either corner cannot be unprojected, run returns without calling any listener.
        if (topRight == null || bottomLeft == null) {
            return;
        }

        MPMapExtend clickPaddedBounds = new MPMapExtend(bottomLeft, topRight);
        List<MPLocation> tappedLocations = QuadaRix.getInternal().getLocationsOverlappingRect(clickPaddedBounds, this.limit);

        // Minimum geometry area, as a fixed fraction of the padded square's area; smaller
        // geometries, points and lines are dropped.
        float clickBoundsArea = (float) clickPaddedBounds.area() * 0.3402778f;

        ArrayList<MPLocation> filteredTappedLocations = new ArrayList<>(tappedLocations.size());
        if (!tappedLocations.isEmpty()) {
            MPLocation loc;

            int i = tappedLocations.size();
            while (--i >= 0) {
                loc = tappedLocations.get(i);

                // Only locations among the candidates can be activated
                boolean isVisible = this.candidates.contains(loc);

                // Skip points, lines and really small areas
                boolean isValidPolygon = isVisible && loc.getGeometry().getArea() > clickBoundsArea;

                // isValidPolygon already implies isVisible, so the first test repeats it.
                if (isVisible && isValidPolygon && loc.getGeometry().isInside(this.position) && loc.isSelectableOnMap()) {
                    filteredTappedLocations.add(loc);
                }
            }
        }

        if (!filteredTappedLocations.isEmpty()) {
            // After sorting, index 0 holds the best match under compareLocations.
            Collections.sort(filteredTappedLocations, MapClickTask.this::compareLocations);
        }

        boolean hasConsumed = false;
        if (this.mapClickListener != null) {
            // The listener always gets a list, even an empty one.
            ArrayList<MPLocation> locationsFiltered = (filteredTappedLocations.isEmpty()? new ArrayList<>() : filteredTappedLocations);
            hasConsumed = this.mapClickListener.onMapClick(this.position, locationsFiltered);
        }

        // Selection runs only when there is no click listener or it returned false.
        if (!hasConsumed && !filteredTappedLocations.isEmpty()) {
            MPLocation tappedLocation = filteredTappedLocations.get(0);
            if (tappedLocation != null) {
                this.selectionListener.onLocationSelected(tappedLocation);
            }
        }
    }
}
