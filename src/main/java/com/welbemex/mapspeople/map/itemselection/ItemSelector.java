/*
 * Contract for selectors: isSelectable tests a config, and select performs the selection as
 * suspend code using the given continuation.
 */
package com.welbemex.mapspeople.map.itemselection;

import com.welbemex.mapspeople.map.MapItemSelectionConfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface ItemSelector {
    boolean isSelectable(MapItemSelectionConfig location);

    Object select(MapItemSelectionConfig location, ContinuationImpl continuation);
}
