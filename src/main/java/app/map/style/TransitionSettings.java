/*
 * Transition settings built from a string. They also provide a map Value with zero delay and zero
 * duration as the default.
 */
package app.map.style;

import com.mapbox.bindgen.Value;

import java.util.HashMap;

public final class TransitionSettings extends TransitionBase {
    /**
     * Create new settings
     */
    public static Value defaultOptions() {
        // Both entries are long Values, and the returned Value wraps a fresh map on each call, so
        // callers can change it without affecting each other.
        HashMap<String, Value> defaultOptions = new HashMap<>();
        defaultOptions.put("delay", new Value(0L));
        defaultOptions.put("duration", new Value(0L));
        return new Value(defaultOptions);
    }

    public TransitionSettings(String value) {
        super(value);
    }
}
