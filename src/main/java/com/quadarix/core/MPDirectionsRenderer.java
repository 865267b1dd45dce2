/*
 * Holds a route and the index of the leg on show. setRoute, selectLegIndex and clear change that
 * state, then hand an UpdateTask or a RenderTask to ThreadManager.runOnMainOrFallback. The static
 * methods redrawRoute, refreshRoute and removeRoute give package code access to the private
 * drawing through the map provider's route renderer. applyStyles lets another thread hand in the
 * start and end marker styles and releases a latch that thread waits on.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quadarix.core.models.MPIMapProvider;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Draws one leg of a route on a map control through the map adapter's route renderer, and moves
 * the camera to it.
 */
public class MPDirectionsRenderer {

    /** The route actions that have their own label icon, in the order MPDirectionsLabel keys them. */
    static final String[] ACTION_NAMES = {
            MPHighway.ELEVATOR, MPHighway.ESCALATOR, MPHighway.STEPS, MPHighway.TRAVELATOR,
            MPHighway.RAMP, MPHighway.WHEELCHAIRRAMP, MPHighway.WHEELCHAIRLIFT, MPHighway.LADDER
    };

    /**
     * Parsed once when the class loads; draw uses it for the route line and marker() for the
     * markers.
     */
    private static final int ROUTE_COLOR = Color.parseColor("#3071d9");
    private static final int ANIMATION_COLOR = Color.WHITE;

    private final MapControl mapControl;
    private MPRoute route;
    private int legIndex;
    /**
     * The start and end marker styles set by applyStyles. They stay null until then, and draw
     * makes default markers instead.
     */
    private MPViewModel[] styles;

    public MPDirectionsRenderer(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    public MPRoute getRoute() {
        return route;
    }

    /** Shows the first leg of the new route; null clears the map. */
    public void setRoute(MPRoute route) {
        this.route = route;
        // Reset to 0, so a new route with fewer legs never keeps an index past its end.
        this.legIndex = 0;
        ThreadManager.runOnMainOrFallback(new UpdateTask(this, 1));
    }

    public int getSelectedLegIndex() {
        return legIndex;
    }

    /** Shows the given leg; an index outside the route is ignored. */
    public void selectLegIndex(int index) {
        // For example, with three legs, -1 and 3 both return early, while 2 shows the last leg.
        if (route == null || index < 0 || index >= route.getLegs().size()) {
            return;
        }
        legIndex = index;
        ThreadManager.runOnMainOrFallback(new UpdateTask(this, 1));
    }

    public void clear() {
        // Only the route is cleared; legIndex keeps its value until the next setRoute.
        route = null;
        ThreadManager.runOnMainOrFallback(new RenderTask(this, 2));
    }

    private MPIRouteRenderer renderer() {
        // No provider or no renderer means that both draw and removeRoute do nothing.
        MPIMapProvider provider = mapControl.getMapProvider();
        return provider != null ? provider.getRouteRenderer() : null;
    }

    private void draw() {
        MPIRouteRenderer renderer = renderer();
        if (renderer == null) {
            return;
        }
        // A cleared route wipes the renderer instead of drawing.
        if (route == null) {
            renderer.clear();
            return;
        }
        // Relies on legIndex being in range, which setRoute and selectLegIndex keep. An empty
        // point list makes points.get throw when a default marker is needed.
        List<MPPoint> points = route.getLegs().get(legIndex).getPoints();
        // Without styles handed in, the leg's start and end get a marker of the route's colour.
        MPViewModel start = styles != null && styles.length > 0 ? styles[0] : new MarkerViewModel(points.get(0), marker());
        // Styles are used by position: styles[0] is the start and styles[1] the end, so a
        // one-element array styles only the start.
        MPViewModel end = styles != null && styles.length > 1 ? styles[1] : new MarkerViewModel(points.get(points.size() - 1), marker());
        // Draws the leg in the route colour with a white animation colour. The other arguments are
        // fixed values.
        renderer.apply(points, ROUTE_COLOR, ANIMATION_COLOR, 4, 4, true, true, 2000L, start, end, null);
        // Then fits the camera to the same points with NORTH_ALIGNED.
        renderer.moveCamera(points, true, 500, 0f, MPCameraViewFitMode.NORTH_ALIGNED, 0, 0, 0, 0);
    }

    private static Bitmap marker() {
        // Builds a new bitmap on every call, so draw creates two of them when no styles are set.
        return BitmapUtils.createCircleMarker(6, 2f, "#3071d9", "#FFFFFF", 1f);
    }

    /**
     * redrawRoute and refreshRoute both just call draw.
     */
    static void redrawRoute(MPDirectionsRenderer renderer) {
        renderer.draw();
    }

    static void refreshRoute(MPDirectionsRenderer renderer) {
        renderer.draw();
    }

    /**
     * Clears the drawn route but keeps the stored one, so a later draw shows it again.
     */
    static void removeRoute(MPDirectionsRenderer renderer) {
        MPIRouteRenderer routeRenderer = renderer.renderer();
        if (routeRenderer != null) {
            routeRenderer.clear();
        }
    }

    /** Stores the start and end marker styles and lets the waiting thread go on. */
    static void applyStyles(MPDirectionsRenderer renderer, MPViewModel[] styles, CountDownLatch latch) {
        // The styles are stored before countDown, so the thread that the latch releases sees them.
        renderer.styles = styles;
        latch.countDown();
    }
}
