/*
 * Subclasses write the protected fields, usually in their constructors, and the getters only read
 * them. A field a subclass leaves unset stays false, 0 or null. Builder describes a fluent setter
 * chain that ends in build.
 */
package com.quadarix.core;

/**
 * How the map reacts to a filter or a selection: whether the camera moves (and how long it takes),
 * whether the info window shows, the floor may change, the camera zooms to fit, and up to which
 * zoom.
 */
public abstract class MPMapBehavior {
    protected boolean mMoveCamera;
    protected boolean mShowInfoWindow;
    protected int mAnimationDuration;
    protected boolean mAllowFloorChange;
    protected boolean mZoomToFit;
    /**
     * Boxed so that it can be null, as it is in MPHighlightBehavior.DEFAULT.
     */
    protected Double mMaxZoom;

    public boolean getMoveCamera() {
        return mMoveCamera;
    }

    public boolean getShowInfoWindow() {
        return mShowInfoWindow;
    }

    public int getAnimationDuration() {
        return mAnimationDuration;
    }

    public boolean getAllowFloorChange() {
        return mAllowFloorChange;
    }

    public boolean getZoomToFit() {
        return mZoomToFit;
    }

    public Double getMaxZoom() {
        return mMaxZoom;
    }

    /**
     * Each setter returns the builder so calls can be chained, and build returns the configured
     * behavior.
     */
    public interface Builder {
        Builder setAllowFloorChange(boolean allowFloorChange);

        Builder setAnimationDuration(int animationDuration);

        Builder setMaxZoom(Double maxZoom);

        Builder setMoveCamera(boolean moveCamera);

        Builder setShowInfoWindow(boolean showInfoWindow);

        Builder setZoomToFit(boolean zoomToFit);

        MPMapBehavior build();
    }
}
