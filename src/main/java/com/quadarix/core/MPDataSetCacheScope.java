package com.quadarix.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data Set Cache Scope options can be used to specify to the QuadaRix SDK how extensively
 * QuadaRix data should be cached.
 *
 * This largely determines how much offline (available without a connection) data will be cached.
 *
 */
public enum MPDataSetCacheScope {

    /**
     * Specifies that only the essential data needed to run a QuadaRix solution should be cached. This includes a QuadaRix
     * solution's: MI file, data files and images.
     */
    BASIC(MPUrlResourceGroupType.TYPE_JSON, MPUrlResourceGroupType.TYPE_IMAGES),

    /**
     * Specifies that data that MAY be used by QuadaRix applications should be cached. This includes a QuadaRix
     * solution's: MI file, data files and both internal and external images.
     *
     * It does NOT include Tiles.
     */
    DETAILED(MPUrlResourceGroupType.TYPE_JSON, MPUrlResourceGroupType.TYPE_IMAGES, MPUrlResourceGroupType.TYPE_EXT_IMAGES),

    /**
     * Specifies that any data available for caching related to a QuadaRix solution should be cached.
     * This includes a QuadaRix solution's: MI file, data files, both internal and external images and tiles.
     */
    FULL(MPUrlResourceGroupType.TYPE_JSON, MPUrlResourceGroupType.TYPE_IMAGES, MPUrlResourceGroupType.TYPE_EXT_IMAGES, MPUrlResourceGroupType.TYPE_TILES);

    /**
     * Holds the resource group types this scope caches. The capacity of 3 is only an initial size;
     * FULL adds four types and the list grows to fit.
     */
    private final List types = new ArrayList<>(3);

    /**
     * Types are copied in declaration order; duplicates would be kept, but contains() in
     * typeIsIncluded is unaffected by them.
     */
    MPDataSetCacheScope(MPUrlResourceGroupType... types) {
        this.types.addAll(Arrays.asList(types));
    }

    /**
     * Definite check for whether this scope includes tiles or not.
     *
     * @return true if this scope includes Tiles, false otherwise.
     */
    public boolean hasTiles() {
        // Only FULL lists TYPE_TILES, so this is true for FULL and false for BASIC and DETAILED.
        return typeIsIncluded(MPUrlResourceGroupType.TYPE_TILES);
    }

    /**
     * Utility for checking if this scope includes the MPUrlResourceGroupType 'type'
     *
     * @param type the type to check inclusion for
     * @return true if this scope includes the 'type', false otherwise.
     */
    public boolean typeIsIncluded(MPUrlResourceGroupType type) {
        // An absent or null type returns false rather than throwing.
        return this.types.contains(type);
    }
}
