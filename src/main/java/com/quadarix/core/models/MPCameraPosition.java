/*
 * Immutable camera position with a mutable Builder: its setters return the builder for chaining,
 * and build copies its current values into a new position.
 */
package com.quadarix.core.models;

/**
 * Where the camera looks: target, zoom, tilt and bearing.
 */
public class MPCameraPosition {
    private final MPLatLng target;
    private final float zoom;
    private final float tilt;
    private final float bearing;

    public MPCameraPosition(MPLatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public MPLatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public float getTilt() {
        return tilt;
    }

    public float getBearing() {
        return bearing;
    }

    public static class Builder {
        private MPLatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        /**
         * Unset values default to a null target and 0 for zoom, tilt and bearing.
         */
        public Builder() {
        }

        /**
         * Copies all four values, so a position can be changed in one field and rebuilt. A null
         * position throws NullPointerException on the first field read.
         */
        public Builder(MPCameraPosition position) {
            target = position.target;
            zoom = position.zoom;
            tilt = position.tilt;
            bearing = position.bearing;
        }

        public Builder setTarget(MPLatLng target) {
            this.target = target;
            return this;
        }

        public Builder setZoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setTilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder setBearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Each call makes a new position, so the builder can be changed and built again without
         * affecting earlier results.
         */
        public MPCameraPosition build() {
            return new MPCameraPosition(target, zoom, tilt, bearing);
        }
    }
}
