/*
 * Holds display settings for extrusions (visibility, colour string, height, zoom range and
 * lightness factor) and maps each field to a JSON key through Gson annotations. Every field is a
 * boxed type, so a style read from JSON keeps null for any key that was absent. createDefault
 * supplies a complete style. The Builder can start empty or from an existing style, overlay
 * another style's non-null fields with mergeFrom, and then build() makes a new instance.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class ExtrusionStyle {

    /**
     * Null here means the value was not given; mergeFrom relies on that to tell an unset field
     * apart from false or zero.
     */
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
     * Leaves every field null, so an instance made this way gives mergeFrom nothing to copy.
     */
    public ExtrusionStyle() {

    }

    /**
     * The zoom range runs from 16 to 999 and the lightness factor is 0; the colour is a hex string
     * in #rrggbb form.
     */
    public static ExtrusionStyle createDefault() {
        ExtrusionStyle style = new ExtrusionStyle();
        style.visible = true;
        style.color = "#707a89";
        style.height = 2.0f;
        style.zoomFrom = 16.0f;
        style.zoomTo = 999.0f;
        style.lightnessFactor = 0.0f;
        return style;
    }

    public ExtrusionStyle(Boolean visible, String color, Float height, Float zoomFrom, Float zoomTo,  Float lightnessFactor) {
        this.visible = visible;
        this.color = color;
        this.height = height;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.lightnessFactor = lightnessFactor;
    }

    public String getColor() { return color; }

    public Float getHeight() { return height; }

    public Float getLightnessFactor() { return lightnessFactor; }

    public Float getZoomFrom() {
        return zoomFrom;
    }

    public Float getZoomTo() {
        return zoomTo;
    }

    public Boolean isVisible() { return visible; }

    public static class Builder {
        private Boolean visible;
        private String color;
        private Float height;
        private Float lightnessFactor;
        private Float zoomFrom;
        private Float zoomTo;

        public Builder() {

        }

        /**
         * Copies all six fields, nulls included, so a builder seeded from a partial style stays
         * partial until its fields are set or merged.
         */
        public Builder(ExtrusionStyle style) {
            this.visible = style.isVisible();
            this.color = style.getColor();
            this.height = style.getHeight();
            this.zoomFrom = style.getZoomFrom();
            this.zoomTo = style.getZoomTo();
            this.lightnessFactor = style.getLightnessFactor();
        }

        public Builder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        public Builder setHeight(Float height) {
            this.height = height;
            return this;
        }

        public Builder setLightnessFactor(Float lightnessFactor) {
            this.lightnessFactor = lightnessFactor;
            return this;
        }

        public Builder setZoomFrom(Float zoomFrom) {
            this.zoomFrom = zoomFrom;
            return this;
        }

        public Builder setZoomTo(Float zoomTo) {
            this.zoomTo = zoomTo;
            return this;
        }

        /**
         * Only non-null fields of the argument replace the builder's values. Starting from new
         * Builder(ExtrusionStyle.createDefault()) and merging a style whose only non-null field is
         * color "#ff0000" gives height 2.0, zoom 16 to 999 and colour #ff0000. The argument must
         * not be null, and the method returns nothing, so it cannot sit in a setter chain.
         */
        public void mergeFrom(ExtrusionStyle style) {
            if(style.isVisible() != null)
                this.visible = style.isVisible();
            if(style.getColor() != null)
                this.color = style.getColor();
            if(style.getHeight() != null)
                this.height = style.getHeight();
            if(style.getZoomFrom() != null)
                this.zoomFrom = style.getZoomFrom();
            if(style.getZoomTo() != null)
                this.zoomTo = style.getZoomTo();
            if(style.getLightnessFactor() != null)
                this.lightnessFactor = style.getLightnessFactor();
        }

        /**
         * Each call makes a fresh instance from the builder's current values.
         */
        public ExtrusionStyle build() {
            return new ExtrusionStyle(this.visible, this.color, this.height, this.zoomFrom, this.zoomTo, this.lightnessFactor);
        }
    }
}
