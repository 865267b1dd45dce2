/*
 * Holds how a geometry is drawn: visibility, zoom range, stroke and fill colours, opacities,
 * stroke width and a lightness factor. Every value is a nullable boxed field, filled by Gson from
 * the JSON keys named in the annotations. A null value means the setting is unset. GeometryStyle
 * has no setters. Changes go through GeometryStyleBuilder, which copies a base style, overlays
 * another style's non-null values and builds a new instance. createDefault supplies a fully
 * populated base.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class GeometryStyle {

    @SerializedName("fillColor")
    private String fillColor;

    @SerializedName("fillOpacity")
    private Float fillOpacity;

    /**
     * The JSON key is matched exactly as spelled in this annotation, so editing the string changes
     * which payload key fills lightnessFactor.
     */
    @SerializedName("ligthnessFactor")
    private Float lightnessFactor;

    @SerializedName("strokeColor")
    private String strokeColor;

    @SerializedName("zoomFrom")
    private Float zoomFrom;

    @SerializedName("zoomTo")
    private Float zoomTo;

    @SerializedName("strokeOpacity")
    private Float strokeOpacity;

    @SerializedName("strokeWidth")
    private Float strokeWidth;

    @SerializedName("visible")
    private Boolean visible;

    /**
     * Leaves every field null. createDefault starts from this and then assigns each value.
     */
    public GeometryStyle() {
    }

    /**
     * The parameter order differs from the field declaration order, and build relies on this exact
     * order, so reordering either one silently swaps values of the same type.
     */
    public GeometryStyle(Boolean visible, Float zoomFrom, Float zoomTo, Float strokeWidth, String strokeColor, Float strokeOpacity, String fillColor, Float fillOpacity, Float lightnessFactor) {
        this.visible = visible;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.strokeOpacity = strokeOpacity;
        this.fillColor = fillColor;
        this.fillOpacity = fillOpacity;
        this.lightnessFactor = lightnessFactor;
    }

    public static class GeometryStyleBuilder {

        private Boolean visible;
        private Float zoomFrom;
        private Float zoomTo;
        private Float strokeWidth;
        private String strokeColor;
        private Float strokeOpacity;
        private String fillColor;
        private Float fillOpacity;
        private Float lightnessFactor;

        public GeometryStyleBuilder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public GeometryStyleBuilder setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public GeometryStyleBuilder setStrokeOpacity(Float strokeOpacity) {
            this.strokeOpacity = strokeOpacity;
            return this;
        }

        public GeometryStyleBuilder setStrokeWidth(Float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public GeometryStyleBuilder setZoomFrom(Float zoomFrom) {
            this.zoomFrom = zoomFrom;
            return this;
        }

        public GeometryStyleBuilder setZoomTo(Float zoomTo) {
            this.zoomTo = zoomTo;
            return this;
        }

        public GeometryStyleBuilder() {
        }
        /**
         * Copies all nine values from defaultStyle, which must not be null, because the first
         * getter call would throw.
         */
        public GeometryStyleBuilder(GeometryStyle defaultStyle) {

            this.visible = defaultStyle.getVisible();
            this.zoomFrom = defaultStyle.getZoomFrom();
            this.zoomTo = defaultStyle.getZoomTo();
            this.strokeWidth = defaultStyle.getStrokeWidth();
            this.strokeColor = defaultStyle.getStrokeColor();
            this.strokeOpacity = defaultStyle.getStrokeOpacity();
            this.fillColor = defaultStyle.getFillColor();
            this.fillOpacity = defaultStyle.getFillOpacity();
            this.lightnessFactor = defaultStyle.getLightnessFactor();
        }

        public GeometryStyleBuilder setFillColor(String fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public GeometryStyleBuilder setLightnessFactor(Float factor) {
            this.lightnessFactor = factor;
            return this;
        }

        public GeometryStyleBuilder setFillOpacity(Float fillOpacity) {
            this.fillOpacity = fillOpacity;
            return this;
        }

        /**
         * Only non-null values overwrite, so merging can never clear a setting back to null. For
         * example, a builder seeded from createDefault (strokeWidth 2, fillColor #3071D9) merged
         * with a style holding only fillColor #FF0000 ends with fillColor #FF0000 and strokeWidth
         * 2. A null otherStyle throws. Unlike the setters, this method returns void, so it cannot
         * be chained.
         */
        public void mergeFrom(GeometryStyle otherStyle) {
            if(otherStyle.getVisible() != null) {
                this.visible =  otherStyle.getVisible();
            }
            if(otherStyle.getZoomFrom() != null) {
                this.zoomFrom = otherStyle.getZoomFrom();
            }
            if(otherStyle.getZoomTo() != null) {
                this.zoomTo = otherStyle.getZoomTo();
            }
            if(otherStyle.getStrokeWidth() != null) {
                this.strokeWidth = otherStyle.getStrokeWidth();
            }
            if(otherStyle.getStrokeColor() != null ) {
                this.strokeColor = otherStyle.getStrokeColor();
            }
            if(otherStyle.getStrokeOpacity() != null) {
                this.strokeOpacity = otherStyle.getStrokeOpacity();
            }
            if(otherStyle.getFillColor() != null) {
                this.fillColor = otherStyle.getFillColor();
            }
            if(otherStyle.getFillOpacity() != null) {
                this.fillOpacity = otherStyle.getFillOpacity();
            }
            if (otherStyle.getLightnessFactor() != null) {
                this.lightnessFactor = otherStyle.getLightnessFactor();
            }
        }

        /**
         * Each call creates a new GeometryStyle from the current builder values, so the builder
         * can be merged further and built again without affecting styles it already returned.
         */
        public GeometryStyle build() {
            return new GeometryStyle(visible, zoomFrom, zoomTo, strokeWidth, strokeColor, strokeOpacity, fillColor, fillOpacity, lightnessFactor);
        }

    }

    public String getFillColor() {
        return fillColor;
    }

    public Float getFillOpacity() {
        return this.fillOpacity;
    }

    public Float getLightnessFactor() {
        return this.lightnessFactor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public Float getStrokeOpacity() {
        return strokeOpacity;
    }

    public Float getStrokeWidth() {
        return strokeWidth;
    }

    public Float getZoomFrom() {
        return this.zoomFrom;
    }

    public Float getZoomTo() {
        return this.zoomTo;
    }

    public Boolean getVisible() {
        return visible;
    }

    /**
     * Each call returns a new instance with every field non-null. A builder seeded from it
     * therefore still yields a fully populated style after merging partial styles.
     */
    public static GeometryStyle createDefault() {
        GeometryStyle style = new GeometryStyle();
        style.visible = false;
        style.zoomFrom = 18f;
        style.zoomTo = 999f;
        style.strokeWidth = 2f;
        style.strokeColor = "#3071D9";
        style.strokeOpacity = 1f;
        style.fillColor = "#3071D9";
        style.fillOpacity = 0.2f;
        style.lightnessFactor = 0f;
        return style;
    }
}
