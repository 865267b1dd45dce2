/*
 * Holds a model's display settings, read from JSON through Gson's SerializedName keys. Every field
 * is boxed so null can mean not set. The builder's mergeFrom copies only non-null values, so a
 * partial settings object can be laid over createDefault or another full instance, and build turns
 * the result into a new object that offers getters only.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class ModelSettings {

    @SerializedName("visible")
    private Boolean visible;
    @SerializedName("zoomFrom")
    private Float zoomFrom;
    @SerializedName("zoomTo")
    private Float zoomTo;
    @SerializedName("model")
    private String model;
    @SerializedName("widthMeters")
    private Double widthMeters;
    @SerializedName("heightMeters")
    private Double heightMeters;
    @SerializedName("bearing")
    private Double bearing;

    /**
     * Leaves every field null; Gson fills only the keys present in the JSON, so absent keys stay
     * null.
     */
    public ModelSettings() { }

    /**
     * Visible from zoom 16 up to 999, with the placeholder model and zero width, height and
     * bearing.
     */
    public static ModelSettings createDefault() {
        ModelSettings model = new ModelSettings();
        model.visible = true;
        model.zoomFrom = 16.f;
        model.zoomTo = 999.f;
        model.model = DefaultIconSize.PlaceholderStyle.placeholderIcon;
        model.widthMeters = 0.0;
        model.heightMeters = 0.0;
        model.bearing = 0.0;

        return model;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getHeightMeters() {
        return heightMeters;
    }

    public String getModel() {
        return model;
    }

    public Double getWidthMeters() {
        return widthMeters;
    }

    public Float getZoomFrom() {
        return zoomFrom;
    }

    public Float getZoomTo() {
        return zoomTo;
    }

    public Boolean getVisible() {
        return visible;
    }

    /**
     * Stores each value as given, nulls included; build goes through this constructor.
     */
    public ModelSettings(Boolean visible, Float zoomFrom, Float zoomTo, String model, Double widthMeters, Double heightMeters, Double bearing) {
        this.visible = visible;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.model = model;
        this.widthMeters = widthMeters;
        this.heightMeters = heightMeters;
        this.bearing = bearing;
    }

    public static class ModelSettingsBuilder {

        private Boolean visible;
        private Float zoomFrom;
        private Float zoomTo;
        private String model;
        private Double widthMeters;
        private Double heightMeters;
        private Double bearing;

        public ModelSettingsBuilder() { }

        public ModelSettingsBuilder setVisible( Boolean visible ) {
            this.visible = visible;
            return this;
        }

        public ModelSettingsBuilder setZoomTo( Float zoomTo ) {
            this.zoomTo = zoomTo;
            return this;
        }

        public ModelSettingsBuilder setWidthMeters( Double widthMeters ) {
            this.widthMeters = widthMeters;
            return this;
        }

        /**
         * Copies every field, nulls included, so mergeFrom can then overlay changes; a null
         * settings throws NullPointerException.
         */
        public ModelSettingsBuilder( ModelSettings settings ) {
            this.visible = settings.getVisible();
            this.zoomFrom = settings.getZoomFrom();
            this.zoomTo = settings.getZoomTo();
            this.model = settings.getModel();
            this.widthMeters = settings.getWidthMeters();
            this.heightMeters = settings.getHeightMeters();
            this.bearing = settings.getBearing();
        }

        public ModelSettingsBuilder setZoomFrom( Float zoomFrom ) {
            this.zoomFrom = zoomFrom;
            return this;
        }

        public ModelSettingsBuilder setHeightMeters( Double heightMeters ) {
            this.heightMeters = heightMeters;
            return this;
        }

        public ModelSettingsBuilder setModel( String model ) {
            this.model = model;
            return this;
        }

        public ModelSettingsBuilder setBearing( Double bearing ) {
            this.bearing = bearing;
            return this;
        }

        /**
         * A null in settings leaves the builder's value untouched. Example: starting from
         * createDefault and merging settings whose only non-null field is zoomFrom 18 gives
         * visible true, zoomFrom 18, zoomTo 999.
         */
        public void mergeFrom( ModelSettings settings ) {

            if( settings.getVisible() != null )
                this.visible = settings.getVisible();
            if( settings.getZoomFrom() != null )
                this.zoomFrom = settings.getZoomFrom();
            if( settings.getZoomTo() != null )
                this.zoomTo = settings.getZoomTo();
            if( settings.getModel() != null )
                this.model = settings.getModel();
            if( settings.getWidthMeters() != null )
                this.widthMeters = settings.getWidthMeters();
            if( settings.getHeightMeters() != null )
                this.heightMeters = settings.getHeightMeters();
            if( settings.getBearing() != null )
                this.bearing = settings.getBearing();
        }

        /**
         * Each call makes a new instance, so the builder can be changed and built again.
         */
        public ModelSettings build() {
            return new ModelSettings( visible, zoomFrom, zoomTo, model, widthMeters, heightMeters, bearing );
        }
    }
}
