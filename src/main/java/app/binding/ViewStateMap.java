package app.binding;

import java.util.LinkedHashMap;

/**
 * Holds view state entries in insertion order.
 */
public final class ViewStateMap {

    /**
     * Raw map; callers must keep the key and value types consistent themselves.
     */
    public final LinkedHashMap entries = new LinkedHashMap<>();
}
