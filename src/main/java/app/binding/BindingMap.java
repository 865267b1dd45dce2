package app.binding;

import java.util.LinkedHashMap;

/**
 * Holds binding entries in insertion order.
 */
public final class BindingMap {

    /**
     * Raw map; callers must keep the key and value types consistent themselves.
     */
    public final LinkedHashMap entries = new LinkedHashMap<>();
}
