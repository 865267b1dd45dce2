/*
 * Carries the options the map renderer reads: projection, collision handling, clustering,
 * selection rule, wall and extrusion opacity, and the wall, extrusion, floorplan and clip-layer
 * switches. The nested Builder starts from defaults (overlap allowed, clustering on, the four
 * switches off) and copies every field into a new config in build(). The Builder offers two names
 * for several setters, with the alias forwarding to the plain setter, so both write the same
 * field. The config's fields are package-private with getters only, so outside the package a built
 * config can't be changed.
 */
package com.quadarix.core;

/**
 * The config options that are applied to the QuadaRix map renderer
 */
public class MPMapRendererConfig {

    MPIProjection projection;
    MPCollisionHandling collisionHandling;
    Boolean clusteringEnabled;
    MPDisplayRule selectionDisplayRule;
    Double extrusionOpacity;
    Double wallOpacity;
    Boolean showWalls;
    Boolean showExtrusions;
    Boolean showFloorplan;
    Boolean clipLayer;

    // The option flags, by what the renderer reads them for.
    public Boolean getShowWallsEnabled() { return showWalls; }
    public Boolean getShowExtrusionsEnabled() { return showExtrusions; }
    public Boolean isFloorplanEnabled() { return showFloorplan; }
    /**
     * Boolean.TRUE.equals makes a null clip-layer value read as false. The other Boolean getters
     * return the stored object, which may be null if null was passed to the builder.
     */
    public boolean isClipLayerEnabled() { return Boolean.TRUE.equals(clipLayer); }

    public MPCollisionHandling getCollisionHandling() {
        return collisionHandling;
    }

    public MPIProjection getProjection() {
        return projection;
    }
    public Double getWallOpacity() {
        return wallOpacity;
    }
    public Double getExtrusionOpacity() {
        return extrusionOpacity;
    }
    /**
     * Unboxes the stored value. The Builder always supplies a non-null value, because it defaults
     * to true and its setter takes a primitive boolean.
     */
    public boolean isClusteringEnabled() { return clusteringEnabled; }
    public MPDisplayRule getSelectionDisplayRule()  { return selectionDisplayRule; }

    public static class Builder {

        private MPIProjection projection;
        private Double wallOpacity;
        private Double extrusionOpacity;
        private MPDisplayRule selectionDisplayRule;
        /**
         * The defaults below apply when the matching setter is never called. Projection, opacities
         * and the selection rule start null.
         */
        private MPCollisionHandling collisionHandling = MPCollisionHandling.ALLOW_OVERLAP;
        private Boolean clusteringEnabled = true;
        private Boolean showWalls = false;
        private Boolean showExtrusions = false;
        private Boolean showFloorplan = false;
        private Boolean clipLayer = false;

        public Builder setCollisionHandling( MPCollisionHandling collisionHandling ) {
            this.collisionHandling = collisionHandling;
            return this;
        }

        public Builder setWallOpacity( Double wallOpacity ) {
            this.wallOpacity = wallOpacity;
            return this;
        }

        public Builder setShowWalls( Boolean showWalls ) {
            this.showWalls = showWalls;
            return this;
        }

        public Builder setClipLayer( Boolean clipLayer ) {
            this.clipLayer = clipLayer;
            return this;
        }

        public Builder setClusteringEnabled( boolean clusteringEnabled ) {
            this.clusteringEnabled = clusteringEnabled;
            return this;
        }

        public Builder setShowFloorplan( Boolean showFloorplan ) {
            this.showFloorplan = showFloorplan;
            return this;
        }

        public Builder setProjection( MPIProjection projection ) {
            this.projection = projection;
            return this;
        }

        public Builder setSelectionDisplayRule( MPDisplayRule selectionDisplayRule ) {
            this.selectionDisplayRule = selectionDisplayRule;
            return this;
        }

        public Builder setExtrusionOpacity( Double extrusionOpacity ) {
            this.extrusionOpacity = extrusionOpacity;
            return this;
        }

        public Builder setShowExtrusions( Boolean showExtrusions ) {
            this.showExtrusions = showExtrusions;
            return this;
        }

        // The names the render loop builds the config with.
        public Builder set3DWallsEnabled( Boolean enabled ) { return setShowWalls( enabled ); }
        public Builder set3DExtrusionsEnabled( Boolean enabled ) { return setShowExtrusions( enabled ); }
        public Builder set2DWallsEnabled( Boolean enabled ) { return setShowFloorplan( enabled ); }
        public Builder setClipLayerEnabled( Boolean enabled ) { return setClipLayer( enabled ); }
        public Builder setSelectionHighlightRule( MPDisplayRule rule ) { return setSelectionDisplayRule( rule ); }
        /**
         * Writes the clustering flag that isClusteringEnabled reads.
         */
        public Builder setCollisionDetectionEnabled( boolean enabled ) { return setClusteringEnabled( enabled ); }

        /**
         * These forward to the opacity setters, so the value ends up in wallOpacity or
         * extrusionOpacity.
         */
        public Builder setWallHeightScale( Double opacity ) { return setWallOpacity( opacity ); }
        public Builder setExtrusionHeightScale( Double opacity ) { return setExtrusionOpacity( opacity ); }

        public MPMapRendererConfig build() {
            // Each build creates a new config from the builder's current values. A builder can
            // therefore be reused, and later changes to it don't reach configs already built.
            MPMapRendererConfig cfg = new MPMapRendererConfig();
            cfg.collisionHandling = collisionHandling;
            cfg.projection = projection;
            cfg.clusteringEnabled = clusteringEnabled;
            cfg.selectionDisplayRule = selectionDisplayRule;
            cfg.wallOpacity = wallOpacity;
            cfg.extrusionOpacity = extrusionOpacity;
            cfg.showExtrusions = showExtrusions;
            cfg.showWalls = showWalls;
            cfg.showFloorplan = showFloorplan;
            cfg.clipLayer = clipLayer;
            return cfg;
        }
    }
}
