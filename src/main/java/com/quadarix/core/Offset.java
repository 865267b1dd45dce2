/*
 * Mutable x and y that callers change in place.
 */
package com.quadarix.core;

/**
 * A screen offset in pixels by which the camera target is moved so that a selected marker comes
 * into view.
 */
final class Offset {
    float x;
    float y;

    Offset(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Rounds the offset to whole pixels. */
    void adjust() {
        // Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
        x = Math.round(x);
        y = Math.round(y);
    }
}
