// Stand-in for the map maker's micommon library (not the real library): a closed float range.
package com.mapspeople.micommon;

public class MIFloatRange {
    private final float from;
    private final float to;

    public MIFloatRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public float getFrom() { return from; }

    public float getTo() { return to; }

    public boolean contains(float v) { return v >= from && v <= to; }
}
