/*
 * Holds the parts of a style change: the manager, the style ID and the properties keyed by name.
 */
package app.map.style;

import com.mapbox.bindgen.Value;
import com.mapbox.maps.MapboxStyleManager;

import java.util.HashMap;

public final class StylePatch {
    public MapboxStyleManager styleManager;
    public String styleId;
    public HashMap<String, Value> properties;
}
