/*
 * Describes how the map reacts when a map object is selected: whether the camera moves, an info
 * window shows, the floor may change and the view zooms to fit, plus an animation duration and an
 * optional maximum zoom. DEFAULT sets every flag true, a duration of 500 and no maximum zoom. A
 * Builder starts from DEFAULT's values, each setter overwrites one value and returns the same
 * builder for chaining, and build passes the collected values to the constructor, so options left
 * unset keep the defaults.
 */
package com.quadarix.core;

/**
 * Describes the map's behavior when selecting a map-object.
 *
 */

public class MPSelectionBehavior extends MPMapBehavior {
    // ***********************************************************************
    // *** Members
    // ***********************************************************************
    public static final MPSelectionBehavior DEFAULT = new MPSelectionBehavior(true, true, 500, true, true, null);

    // ***********************************************************************
    // *** Constructor
    // ***********************************************************************
    /**
     * Do not use this constructor directly. Use Builder instead
     */
    public MPSelectionBehavior(boolean moveCamera, boolean showInfoWindow, int duration, boolean allowFloorChange, boolean zoomToFit, Double maxZoom) {
        // Assigns fields declared in MPMapBehavior with no range or null checks, so a null maxZoom
        // is stored as is.
        mMoveCamera = moveCamera;
        mShowInfoWindow = showInfoWindow;
        mAnimationDuration = duration;
        mAllowFloorChange = allowFloorChange;
        mZoomToFit = zoomToFit;
        mMaxZoom = maxZoom;
    }

    // ***********************************************************************
    // *** Builder
    // ***********************************************************************
    /**
     *
     * Behavior builder for QuadaRix Selections.
     *
     */
    public static class Builder implements MPMapBehavior.Builder {
        private boolean allowFloorChange;
        private boolean moveCamera;
        private int     animationDuration;
        private boolean showInfoWindow;
        private boolean zoomToFit;
        /**
         * Boxed so null can mean no maximum zoom, as in DEFAULT.
         */
        private Double  maxZoom;

        public Builder() {
            // Copies from DEFAULT, so new Builder().setMoveCamera(false).build() still has
            // duration 500 and every other flag true.
            this.allowFloorChange   = DEFAULT.mAllowFloorChange;
            this.moveCamera         = DEFAULT.mMoveCamera;
            this.animationDuration  = DEFAULT.mAnimationDuration;
            this.showInfoWindow     = DEFAULT.mShowInfoWindow;
            this.zoomToFit          = DEFAULT.mZoomToFit;
            this.maxZoom            = DEFAULT.mMaxZoom;
        }

        @Override
        public MPSelectionBehavior build() {
            // Argument order must match the constructor; swapping two of the boolean arguments
            // would still compile but mix up the options.
            return new MPSelectionBehavior(moveCamera, showInfoWindow, animationDuration, allowFloorChange, zoomToFit, maxZoom);
        }

        @Override
        public Builder setAllowFloorChange(boolean allowFloorChange) {
            this.allowFloorChange = allowFloorChange;
            return this;
        }

        @Override
        public Builder setAnimationDuration(int animationDuration) {
            // Stored unchecked, so a zero or negative duration reaches build unchanged.
            this.animationDuration = animationDuration;
            return this;
        }

        @Override
        public Builder setMaxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        @Override
        public Builder setMoveCamera(boolean moveCamera) {
            this.moveCamera = moveCamera;
            return this;
        }

        @Override
        public Builder setShowInfoWindow(boolean showInfoWindow) {
            this.showInfoWindow = showInfoWindow;
            return this;
        }

        @Override
        public Builder setZoomToFit(boolean zoomToFit) {
            this.zoomToFit = zoomToFit;
            return this;
        }
    }
}
