/*
 * Carries a 3D model style read from JSON by Gson, with every field boxed so that an absent value
 * stays null. createDefault fills all six fields, and StyleBuilder copies an existing style,
 * changes single fields through chained setters, overlays another style with mergeFrom and
 * produces a new ModelStyle with build.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class ModelStyle {
    @SerializedName("visible")
    private Boolean visible;

    @SerializedName("color")
    private String color;

    @SerializedName("height")
    private Float height;

    @SerializedName("zoomFrom")
    private Float zoomFrom;

    @SerializedName("zoomTo")
    private Float zoomTo;

    @SerializedName("lightnessFactor")
    private Float lightnessFactor;

    /**
     * Leaves every field null.
     */
    public ModelStyle(){

    }

    public static ModelStyle createDefault() {
        ModelStyle ms = new ModelStyle();
        ms.visible = true;
        ms.height = 2.25f;
        ms.color = "#aeb9cb";
        ms.zoomFrom = 16f;
        ms.zoomTo = 999f;
        ms.lightnessFactor = 0.0f;

        return ms;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @return the height
     */
    public Float getHeight() {
        return height;
    }

    /**
     * @return the lightnessFactor
     */
    public Float getLightnessFactor() {
        return lightnessFactor;
    }

    /**
     * @return the zoomFrom
     */
    public Float getZoomFrom() {
        return zoomFrom;
    }

    /**
     * @return the zoomTo
     */
    public Float getZoomTo() {
        return zoomTo;
    }

    /**
     * @return the visible
     */
    public Boolean getVisible() {
        return visible;
    }

    /**
     * Stores each value as given, nulls included.
     */
    public ModelStyle(Boolean visible, String color, Float height, Float zoomFrom, Float zoomTo, Float lightnessFactor) {
        this.visible = visible;
        this.color = color;
        this.height = height;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.lightnessFactor = lightnessFactor;
    }

    /**
     * A builder made without an argument starts with every field null, so building it without any
     * setter gives an all-null style.
     */
    public static class StyleBuilder {
        private Boolean visible;
        private String color;
        private Float height;
        private Float zoomFrom;
        private Float zoomTo;
        private Float lightnessFactor;

        public StyleBuilder() {
        }

        /**
         * ms must not be null; its six values are read through the getters.
         */
        public StyleBuilder(ModelStyle ms) {
            this.visible = ms.getVisible();
            this.color = ms.getColor();
            this.height = ms.getHeight();
            this.zoomFrom = ms.getZoomFrom();
            this.zoomTo = ms.getZoomTo();
            this.lightnessFactor = ms.getLightnessFactor();
        }

        public StyleBuilder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public StyleBuilder setLightnessFactor(Float lightness) {
            this.lightnessFactor = lightness;
            return this;
        }

        public StyleBuilder setZoomFrom(Float zoom) {
            this.zoomFrom = zoom;
            return this;
        }

        public StyleBuilder setZoomTo(Float zoom) {
            this.zoomTo = zoom;
            return this;
        }

        public StyleBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public StyleBuilder setHeight(Float height) {
            this.height = height;
            return this;
        }

        /**
         * Overlays only the non-null fields of ms and keeps the builder's own value where ms holds
         * null, so a builder with colour #aeb9cb and height 2.25, merged with a style whose colour
         * is #ff0000 and whose height is null, ends with #ff0000 and 2.25. It returns nothing, so
         * it cannot be chained with the setters.
         */
        public void mergeFrom(ModelStyle ms) {
            if (ms.getVisible() != null)
                this.visible = ms.getVisible();
            if (ms.getColor() != null)
                this.color = ms.getColor();
            if (ms.getHeight() != null)
                this.height = ms.getHeight();
            if (ms.getZoomFrom() != null)
                this.zoomFrom = ms.getZoomFrom();
            if (ms.getZoomTo() != null)
                this.zoomTo = ms.getZoomTo();
            if (ms.getLightnessFactor() != null)
                this.lightnessFactor = ms.getLightnessFactor();
        }

        /**
         * Each call makes a new ModelStyle and the builder keeps its values, so it can be changed
         * and built again.
         */
        public ModelStyle build() {
            return new ModelStyle(this.visible, this.color, this.height, this.zoomFrom, this.zoomTo, this.lightnessFactor);
        }
    }
}
