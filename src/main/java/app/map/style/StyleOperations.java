/*
 * Operations for managing style state: layers, zoom stops, camera-like values, size, URI and
 * lifecycle.
 */
package app.map.style;

import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxStyleManager;
import com.mapbox.maps.Style;

public interface StyleOperations {
    void addLayer(LocationUpdate layer);

    void apply(Style style);

    void setZoom(double zoom);

    /**
     * A stop is picked by index and gives a zoom together with a value that may be null.
     */
    void setStop(int stopIdx, float stopZoom, Float stopValue);

    void update();

    void setOption(Value option);

    void setCenter(Point value);

    void setPitch(float degrees);

    void setSize(int x, int y);

    void setStyleUri(String styleUri);

    /**
     * Links the operations to the style manager, which the later style calls work against.
     */
    void attach(MapboxStyleManager styleManager);

    void reset();

    boolean isEnabled();

    void remove();

    void destroy();
}
