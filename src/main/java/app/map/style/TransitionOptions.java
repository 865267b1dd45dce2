package app.map.style;

import com.mapbox.bindgen.Value;

import java.util.HashMap;

public final class TransitionOptions extends TransitionBase {

    /**
     * Create new options with {@code 0}s for {@code duration} and {@code delay}.
     */
    public static Value defaultOptions() {
        // Each call builds a new map, so callers may change the returned options without touching
        // other callers.
        HashMap<String, Value> defaultOptions = new HashMap<>();
        defaultOptions.put("delay", new Value(0L));
        defaultOptions.put("duration", new Value(0L));
        return new Value(defaultOptions);
    }

    public TransitionOptions(String value) {
        super(value);
    }
}
