/*
 * apply draws the whole route from its points, colours, widths, animation settings and start, end
 * and stop markers, and clear removes it. moveCamera fits the camera to the points with a tilt, a
 * fit mode and four paddings. Marker clicks come back through the nested listener, either as a tag
 * or, for stops, as a leg index.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Draws a route on a map adapter and moves the camera to it.
 */
public interface MPIRouteRenderer {
    void apply(List<MPPoint> points, int primaryColor, int secondaryColor, int lineWidth, int animationLineWidth,
               boolean animate, boolean repeatAnimation, long animationDuration,
               MPViewModel startMarker, MPViewModel endMarker, List<MPViewModel> stopMarkers);

    void clear();

    void moveCamera(List<MPPoint> points, boolean animate, int duration, float tilt, MPCameraViewFitMode fitMode,
                    int paddingBottom, int paddingTop, int paddingLeft, int paddingRight);

    void setOnRouteMarkerClickedListener(MPOnRouteMarkerClickedListener listener);

    void setRouteStops(List<MPViewModel> stops);

    /** Told with the tag of a clicked route marker (start, end or a stop). */
    interface MPOnRouteMarkerClickedListener {
        void onRouteMarkerClicked(String tag);

        /** Told with the leg index of a clicked route stop. */
        void onStopClicked(int legIndex);
    }
}
