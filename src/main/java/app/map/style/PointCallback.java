package app.map.style;

import com.mapbox.geojson.Point;

/**
 * Receives one computed point.
 */
public interface PointCallback {
    void accept(Point result);
}
