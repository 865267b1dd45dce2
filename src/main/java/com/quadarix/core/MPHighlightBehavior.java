/*
 * Sets only four of the parent's fields, so showInfoWindow and allowFloorChange are always false
 * for these behaviors.
 */
package com.quadarix.core;

/**
 * How the map reacts when locations are highlighted: whether and how fast the camera moves to
 * them, whether it zooms to fit, and up to which zoom.
 */
public class MPHighlightBehavior extends MPMapBehavior {

    /**
     * Keeps the camera still with zero animation time, sets zoomToFit to true and gives no maximum
     * zoom (null).
     */
    public static final MPHighlightBehavior DEFAULT = new MPHighlightBehavior(false, 0, true, null);

    public MPHighlightBehavior(boolean moveCamera, int animationDuration, boolean zoomToFit, Double maxZoom) {
        mMoveCamera = moveCamera;
        mAnimationDuration = animationDuration;
        mZoomToFit = zoomToFit;
        mMaxZoom = maxZoom;
    }
}
