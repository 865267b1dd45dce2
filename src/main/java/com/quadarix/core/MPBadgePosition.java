/*
 * Four badge corners, each with a fixed anchor point.
 */
package com.quadarix.core;

import android.graphics.PointF;

/**
 * A badge corner; the anchor is the badge centre as a fraction of the icon size.
 */
public enum MPBadgePosition {
    /**
     * bottomRight (1, 1) puts the badge centre on the icon's lower-right corner, with y growing
     * downward.
     */
    topLeft(0f, 0f), topRight(1f, 0f), bottomLeft(0f, 1f), bottomRight(1f, 1f);

    private final float x;
    private final float y;

    MPBadgePosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a new PointF on every call, so callers may change it freely.
     */
    public PointF getAnchor() {
        return new PointF(x, y);
    }
}
