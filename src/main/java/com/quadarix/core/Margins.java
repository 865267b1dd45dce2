/*
 * Four immutable pixel values, given and read in start, top, end, bottom order.
 */
package com.quadarix.core;

/**
 * The map padding: start, top, end and bottom, in pixels.
 */
public class Margins {
    private final int start;
    private final int top;
    private final int end;
    private final int bottom;

    public Margins(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    public int getStart() {
        return start;
    }

    public int getTop() {
        return top;
    }

    public int getEnd() {
        return end;
    }

    public int getBottom() {
        return bottom;
    }
}
