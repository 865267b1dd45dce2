/*
 * An immutable record of an entry node: graph id, label, restriction bits and position. Only the
 * lowest restriction bit is inspected here.
 */
package com.quadarix.core;

/**
 * A graph node where a route may enter or leave a venue, with its name and where it is.
 */
class EntryPoint {
    final int nodeId;
    final String label;
    final int restrictionFlags;
    final MPPoint point;

    EntryPoint(int nodeId, String label, int restrictionFlags, MPPoint point) {
        this.nodeId = nodeId;
        this.label = label;
        this.restrictionFlags = restrictionFlags;
        this.point = point;
    }

    /** True when the node is open to every travel direction (bit 0x1), so legs through it can merge. */
    boolean isMergeable() {
        // The other bits are masked off. For example, flags 0x5 gives true and flags 0x4 gives
        // false.
        return (restrictionFlags & 0x1) == 0x1;
    }
}
