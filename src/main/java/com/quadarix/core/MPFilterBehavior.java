package com.quadarix.core;

public class MPFilterBehavior extends MPMapBehavior {

    /**
     * Shared defaults: no camera move, no info window, zero animation, no floor change, zoom to
     * fit on, no maxZoom.
     */
    public static final MPFilterBehavior DEFAULT = new MPFilterBehavior( false, false, 0, false, true, null );

    public MPFilterBehavior(boolean moveCamera, boolean showInfoWindow, int animationDuration, boolean allowFloorChange, boolean zoomToFit, Double maxZoom )
    {
        mMoveCamera = moveCamera;
        mShowInfoWindow = showInfoWindow;
        mAnimationDuration = animationDuration;
        mAllowFloorChange = allowFloorChange;
        mZoomToFit = zoomToFit;
        mMaxZoom = maxZoom;
    }

    public static class Builder implements MPMapBehavior.Builder {

        private boolean moveCamera;
        private boolean showInfoWindow;
        private int animationDuration;
        private boolean allowFloorChange;
        private boolean zoomToFit;
        private Double maxZoom;

        /**
         * Each option starts from DEFAULT, so anything left unset matches DEFAULT.
         */
        public Builder()
        {
            allowFloorChange = DEFAULT.mAllowFloorChange;
            moveCamera = DEFAULT.mMoveCamera;
            animationDuration = DEFAULT.mAnimationDuration;
            showInfoWindow = DEFAULT.mShowInfoWindow;
            zoomToFit = DEFAULT.mZoomToFit;
            maxZoom = DEFAULT.mMaxZoom;
        }

        /**
         * Set flag defining if we should move the camera to the searchresults - default false
         * @param moveCamera
         * @return Builder
         */
        @Override
        public Builder setMoveCamera( boolean moveCamera )
        {
            this.moveCamera = moveCamera;
            return this;
        }

        /**
         * @hide
         * @param showInfoWindow
         * @return Builder
         */
        @Override
        public Builder setShowInfoWindow( boolean showInfoWindow )
        {
            this.showInfoWindow = showInfoWindow;
            return this;
        }

        /**
         * Sets the animation duration of the camera animation - default 0
         * @param animationDuration
         * @return Builder
         */
        @Override
        public Builder setAnimationDuration( int animationDuration )
        {
            this.animationDuration = animationDuration;
            return this;
        }

        /**
         * Sets whether the floor may be changed - default false
         * @param allowFloorChange
         * @return Builder
         */
        @Override
        public Builder setAllowFloorChange( boolean allowFloorChange )
        {
            this.allowFloorChange = allowFloorChange;
            return this;
        }

        /**
         * Builds a new instance every time, so one builder can be changed and built again without
         * affecting behaviors already built.
         */
        @Override
        public MPFilterBehavior build()
        {
            return new MPFilterBehavior(moveCamera, showInfoWindow, animationDuration, allowFloorChange, zoomToFit, maxZoom);
        }

        @Override
        public Builder setMaxZoom( Double maxZoom )
        {
            this.maxZoom = maxZoom;
            return this;
        }

        /**
         * If true it makes the sdk calculate and fit the bounding box containing all the results of the current filter to view.
         * @param zoomToFit
         * @return Builder
         */
        @Override
        public Builder setZoomToFit( boolean zoomToFit )
        {
            this.zoomToFit = zoomToFit;
            return this;
        }
    }

}
