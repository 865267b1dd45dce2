/*
 * Holds a mutable from/to zoom pair and converts it to an MIFloatRange, passing from and to in
 * that order with no check that from is at most to.
 */
package com.quadarix.core;

import com.mapspeople.micommon.MIFloatRange;

class ZoomRange {
    float from;
    float to;

    public ZoomRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public MIFloatRange toFloatRange() {
        return new MIFloatRange(from, to);
    }
}
