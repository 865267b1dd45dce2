/*
 * Static helpers that move the map camera through the provider's camera operator, either to one
 * point or so that a bounds box fits. animateToPosition keeps the current tilt and bearing and
 * replaces only the target and the zoom. fitBounds and fitBoundsOrCenter first widen the bounds
 * with GeoMath.padBoundsForZoom, using the map view's pixel height and width. Each method chooses
 * between an animated call and an immediate move. Where a listener is taken, the immediate path
 * sends MPCameraEvent.FINISHED itself, so the caller gets a completion signal on both paths.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPCameraEventListener;
import com.quadarix.core.models.MPCameraPosition;
import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPLatLngBounds;

abstract class CameraAnimator {

    /**
     * The padding argument acts as the target zoom: a positive value becomes the zoom, and zero or
     * a negative value keeps the current zoom. The method does nothing when the provider, the
     * current position or the target point is null.
     */
    public static void animateToPosition(MPIMapProvider provider, MPCameraPosition currentCameraPosition, MPPoint position, boolean animate, float padding, int duration, MPCameraEventListener listener) {
        if(provider != null && currentCameraPosition != null && position != null) {
            // A configured automated zoom limit replaces the caller's value. For example, a limit
            // of 18.0 gives zoom 18 even when 15 was passed, and a limit of 0 falls back to the
            // current zoom.
            if(QuadaRix.getSolution() != null && QuadaRix.getSolution().getConfig().getAutomatedZoomLimit() != null){
                padding = QuadaRix.getSolution().getConfig().getAutomatedZoomLimit().floatValue();
            }
            MPCameraPosition.Builder builder = new MPCameraPosition.Builder()
                    .setTarget(position.getLatLng())
                    .setZoom(padding > 0 ? padding : currentCameraPosition.getZoom())
                    .setTilt(currentCameraPosition.getTilt())
                    .setBearing(currentCameraPosition.getBearing());
            if(animate) {
                // A duration of 0 selects the operator overload that has no duration argument.
                if(duration == 0) {
                    provider.getCameraOperator().animateCamera(builder.build(), listener);
                }
                else {
                    provider.getCameraOperator().animateCamera(builder.build(), duration, listener);
                }
            }
            else {
                // moveCamera takes no listener, so the listener is notified here right after the
                // move, just as the animated overloads notify it.
                provider.getCameraOperator().moveCamera(builder.build());
                if (listener != null) {
                    listener.onCameraEvent(MPCameraEvent.FINISHED);
                }
            }
        }
    }

    /**
     * Takes no listener. padding goes to the operator unchanged, while targetZoom only drives how
     * far the bounds are widened.
     */
    public static void fitBounds(MPIMapProvider provider, MPLatLngBounds bounds, boolean animate, int padding, Double targetZoom) {

        if(bounds != null && provider != null) {

            Integer mapViewHeight = provider.getCameraOperator().getMapViewHeight();
            Integer mapViewWidth  = provider.getCameraOperator().getMapViewWidth();
            MPLatLngBounds paddedBounds = GeoMath.padBoundsForZoom(bounds, targetZoom, mapViewHeight, mapViewWidth);

            if (animate) {
                provider.getCameraOperator().animateCamera(paddedBounds, padding);
            } else {
                provider.getCameraOperator().moveCamera(paddedBounds, padding);
            }
        }
    }

    /**
     * Neither provider nor bounds is null-checked here, so both must be non-null. maximizeZoom
     * chooses between fitting the widened bounds and only moving to the centre of the unwidened
     * bounds.
     */
    public static void fitBoundsOrCenter(MPIMapProvider provider, MPLatLngBounds bounds, int padding, boolean animate,
                                         int duration, boolean maximizeZoom, Double targetZoom, MPCameraEventListener listener)
    {
        final boolean hasListener = listener != null;

        if(maximizeZoom) {

            Integer mapViewHeight = provider.getCameraOperator().getMapViewHeight();
            Integer mapViewWidth  = provider.getCameraOperator().getMapViewWidth();
            MPLatLngBounds paddedBounds = GeoMath.padBoundsForZoom(bounds, targetZoom, mapViewHeight, mapViewWidth);

            if (animate) {
                // The three animated overloads are: no duration and no listener, no duration with
                // a listener, and an explicit duration with a listener.
                if(duration == 0 && !hasListener) {
                    provider.getCameraOperator().animateCamera(paddedBounds, padding);
                }
                else if(duration == 0) {
                    provider.getCameraOperator().animateCamera(paddedBounds, padding, listener);
                }
                else {
                    provider.getCameraOperator().animateCamera(paddedBounds, duration, padding, listener);
                }
            } else {
                provider.getCameraOperator().moveCamera(paddedBounds, padding);
                if(hasListener) {
                    listener.onCameraEvent(MPCameraEvent.FINISHED);
                }
            }
        }
        else {
            // Uses the same three-way overload choice as the bounds branch, applied to the bounds'
            // centre point.
            if(animate) {
                if(duration == 0 && !hasListener) {
                    provider.getCameraOperator().animateCamera(bounds.getCenter());
                }
                else if(duration == 0) {
                    provider.getCameraOperator().animateCamera(bounds.getCenter(), listener);
                }
                else {
                    provider.getCameraOperator().animateCamera(bounds.getCenter(), duration, listener);
                }
            }
            else {
                provider.getCameraOperator().moveCamera(bounds.getCenter());
                if(hasListener) {
                    listener.onCameraEvent(MPCameraEvent.FINISHED);
                }
            }
        }
    }

}
