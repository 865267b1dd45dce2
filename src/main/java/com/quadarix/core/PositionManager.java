package com.quadarix.core;

import com.quadarix.core.models.MPCameraPosition;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * This class exposes functionality which provides updating the marker
 * indicating the last valid position of the operating device.
 */
class PositionManager {

    private MPPositionResultInterface   lastPosition = null;
    private MPIPositionPresenter        presenter = null;
    private MapHost mapHost;   // Map delegate

    public PositionManager(MapHost mapHost, MPIMapConfig mapConfig) {
        this.mapHost = mapHost;
        this.presenter = mapConfig.getMapProvider().getPositionPresenter();
        // Visibility is applied once at construction; a null setting hides the indicator.
        setPositionVisible(mapConfig.getShowUserPosition());
    }

    /**
     * Update the position of the indicator with the supplied result. Use null as the updated position result
     * if the position result has become outdated and should be removed
     * @param trackingResult position result
     */
    public final void updatePosition(final MPPositionResultInterface trackingResult) {

        // After release() the host is null, so updates become no-ops instead of failing.
        if(mapHost == null) {
            return;
        }

        MapSelectionState mapSelectionState = mapHost.getNavigator();

        // Nothing can render until a presenter exists and the camera has a map provider.
        if (null == presenter || mapSelectionState.getCameraState().getMapProvider() == null) { // Map not yet assigned
            return;
        }

        /* If no trackingResult is specified,
         *  reuse last position result - used for updates like floor-selection
         */
        MPPositionResultInterface posResultToRender = trackingResult != null ? trackingResult : lastPosition;
        // A null update keeps the previous result, so a later refresh or floor change redraws the
        // same position.
        lastPosition = posResultToRender;

        if (posResultToRender != null) {

            // positionFloorIndex = 0 when posresult has no floor
            int positionFloorIndex = 0;

            if (posResultToRender.hasFloor()) {
                // Reads lastPosition, which was just set to posResultToRender, so both name the
                // same result here.
                positionFloorIndex = lastPosition.getFloorIndex();
            }

            boolean userPositionShown = mapSelectionState.isUserPositionShown();

            float alpha = 1f;
            // A position on another floor stays visible but at half opacity; floorless results
            // count as floor 0.
            if (positionFloorIndex != mapSelectionState.getFloorIndex()) {
                alpha = 0.5f;
            }

            // The resolved result is passed, so a refresh hands the presenter the stored
            // position.
            presenter.update(posResultToRender, userPositionShown, alpha);

            // determine wether to focus on the new position
            boolean shouldFocus = (trackingResult != null) && mapSelectionState.isFloorAvailable();
            if (shouldFocus) {
                MPCameraPosition.Builder cameraBuilder = new MPCameraPosition.Builder();
                cameraBuilder.setTarget(lastPosition.getPoint().getLatLng());

                // Before the map is ready the current camera is kept and only the zoom is clamped,
                // e.g. 12 becomes 15 and 22 becomes 20.
                if (!mapSelectionState.isReady()){
                    float zoom = mapSelectionState.getCameraState().getZoom();
                    if (zoom < 15.0f) {
                        zoom = 15f;
                    } else if (zoom > 20.0f) {
                        zoom = 20f;
                    }
                    cameraBuilder.setZoom(zoom);

                    cameraBuilder.setBearing(mapSelectionState.getCameraState().getBearing());
                    cameraBuilder.setTilt(mapSelectionState.getCameraState().getTilt());
                } else {
                    // Once ready, a fixed zoom of 17 and tilt of 48 are used, with the result's
                    // bearing when it has one.
                    cameraBuilder.setZoom(17);
                    cameraBuilder.setTilt(48);

                    if (trackingResult.hasBearing()) {
                        cameraBuilder.setBearing(trackingResult.getBearing());
                    } else {
                        cameraBuilder.setBearing(mapSelectionState.getCameraState().getBearing());
                    }
                }

                mapSelectionState.getCameraState().getMapProvider().getCameraOperator().animateCamera(cameraBuilder.build(), 500, null);
            }

            if (trackingResult != null) {
                // The display rule is re-read only for fresh results, not for redraws of the
                // stored one.
                updateDisplayRule();
            }
        }
    }

    /**
     * Clear the currently active position that is rendered.
     * This will remove the current rendering of the tracked position.
        See {@link #updatePosition(MPPositionResultInterface)}, {@link #refreshPosition()} and {@link #release()}
     */
    private void clearPosition() {
        updatePosition(null);
    }

    /**
     * Refreshes the position that is currently rendered.
     * This will remove the current rendering of the tracked position and perform a rendering as if the last position
     * result was updated.
     */
    public final void refreshPosition() {
        if(mapHost == null || mapHost.getContext() == null) {
            return;
        }
        // Populate position on map
        if(mapHost.getNavigator().getCameraState().getMapProvider() != null) {
            // Redrawing goes through the main thread because clearPosition ends up calling
            // presenter and camera code.
            ThreadManager.runOnMainOrFallback(() -> {
                clearPosition();
            });
        }
    }

    /**
     * Updates the position display rule
     * Invoke this if settings for the MPIPositionPresenter has changed.
     */
    public void updateDisplayRule() {
        Reference<LoadedPipeline> drm = com.quadarix.core.QuadaRix.getInternal().getDisplayRuleManager();
        // The manager sits behind a reference that can be cleared, so it is checked before each
        // use.
        if(drm.get() != null) {
            MPDisplayRule displayRule = drm.get().getSolutionRule(MPSolutionDisplayRule.POSITION_INDICATOR);
            if(presenter != null) {
                presenter.updateDisplayRule(displayRule);
            }
        }
    }

    /**
     * Set the visibility of the position indicator marker.
     * @param visible visibility flag where null is treated as hidden
     */
    private void setPositionVisible(final Boolean visible){

        LoadedPipeline displayRuleManager = QuadaRix.getInternal().getDisplayRuleManager().get();
        if (displayRuleManager != null) {
            // Registers the position indicator rule based on the default rule, shown only when
            // visible is exactly TRUE.
            displayRuleManager.addPositionIndicatorRule(new WeakReference<>(displayRuleManager.getDefaultRule()), visible != null && visible);

            updateDisplayRule();
        }
    }

    /**
     * Releases the references to the map host and the position presenter.
     */
    public void release() {
        // Both fields are nulled so later updatePosition and updateDisplayRule calls do nothing.
        this.mapHost = null;
        this.presenter = null;
    }
}
