/*
 * Holds how a 3D model is shown on the map: which model, its rotation about three axes, its scale,
 * the zoom range and whether it is visible. Gson reads the fields from JSON, and they are boxed,
 * so a missing value stays null and means unset. The nested builder copies a rule, lets single
 * values be changed or overlaid by merge, and produces a new rule with build. createDefault
 * supplies a fully filled rule to start from.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class MPModel3DDisplayRule {

    /**
     * Every field is a boxed type so that null can mark a value the JSON or the caller left out;
     * merge relies on that.
     */
    @SerializedName("model")
    private String model;

    @SerializedName("rotationX")
    private Float rotationX;

    @SerializedName("rotationY")
    private Float rotationY;

    @SerializedName("rotationZ")
    private Float rotationZ;

    @SerializedName("scale")
    private Float scale;

    @SerializedName("zoomFrom")
    private Float zoomFrom;

    @SerializedName("zoomTo")
    private Float zoomTo;

    @SerializedName("visible")
    private Boolean visible;

    public MPModel3DDisplayRule() {

    }

    public MPModel3DDisplayRule(Boolean visible, Float zoomFrom, Float zoomTo, String model, Float rotationX, Float rotationY, Float rotationZ, Float scale) {
        this.visible = visible;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.scale = scale;
    }

    /**
     * Fills every field: visible, shown from zoom 16 to 999, no rotation, and the model text and
     * scale from the DefaultIconSize defaults.
     */
    public static MPModel3DDisplayRule createDefault() {

        MPModel3DDisplayRule rule = new MPModel3DDisplayRule();

        rule.visible = true;
        rule.zoomFrom = 16f;
        rule.zoomTo = 999f;

        rule.model = DefaultIconSize.DefaultScaleStyle.placeholderText;

        rule.rotationX   = 0f;
        rule.rotationY   = 0f;
        rule.rotationZ   = 0f;
        rule.scale = DefaultIconSize.DefaultScaleStyle.defaultScale;

        return rule;
    }

    public String getModel() {
        return model;
    }

    public Float getRotationX() {
        return rotationX;
    }

    public Float getRotationY() {
        return rotationY;
    }

    public Float getRotationZ() {
        return rotationZ;
    }

    public Float getScale() {
        return scale;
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

    public static class ModelStyleBuilder {

        private String model;

        private Float rotationX;

        private Float rotationY;

        private Float rotationZ;

        private Float scale;

        private Float zoomFrom;

        private Float zoomTo;

        private Boolean visible;

        public ModelStyleBuilder() {

        }

        /**
         * Copies all eight values, nulls included, so build on an unchanged builder gives a rule
         * equal in content to the one passed in.
         */
        public ModelStyleBuilder(MPModel3DDisplayRule rule) {
            visible = rule.getVisible();

            zoomFrom = rule.getZoomFrom();
            zoomTo = rule.getZoomTo();

            model = rule.getModel();

            rotationX = rule.getRotationX();
            rotationY = rule.getRotationY();
            rotationZ = rule.getRotationZ();


            scale = rule.getScale();
        }

        public ModelStyleBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public ModelStyleBuilder setRotationX(Float rotationX) {
            this.rotationX = rotationX;
            return this;
        }

        public ModelStyleBuilder setRotationY(Float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public ModelStyleBuilder setRotationZ(Float rotationZ) {
            this.rotationZ = rotationZ;
            return this;
        }


        public ModelStyleBuilder setScale(Float scale) {
            this.scale = scale;
            return this;
        }

        public ModelStyleBuilder setZoomFrom(Float zoomFrom) {
            this.zoomFrom = zoomFrom;
            return this;
        }

        public ModelStyleBuilder setZoomTo(Float zoomTo) {
            this.zoomTo = zoomTo;
            return this;
        }

        public ModelStyleBuilder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }


        /**
         * Passes nulls through unchanged, so a builder made with the empty constructor yields a
         * rule whose fields are all unset.
         */
        public MPModel3DDisplayRule build() {
            return new MPModel3DDisplayRule(visible, zoomFrom, zoomTo, model, rotationX, rotationY, rotationZ, scale);
        }

        /**
         * Overlays rule onto the builder, and only its non-null values replace the current ones.
         * For example, a builder with zoomFrom 16 and scale 1 merged with a rule holding only
         * zoomFrom 18 ends with zoomFrom 18 and scale 1. A null rule throws NullPointerException.
         */
        public void merge(MPModel3DDisplayRule rule) {
            if (rule.getVisible() != null) {
                visible = rule.getVisible();
            }
            if (rule.getZoomFrom() != null) {
                zoomFrom = rule.getZoomFrom();
            }
            if (rule.getZoomTo() != null) {
                zoomTo = rule.getZoomTo();
            }
            if(rule.getModel() != null) {
                model = rule.getModel();
            }
            if (rule.getRotationX() != null) {
                rotationX = rule.getRotationX();
            }
            if (rule.getRotationY() != null) {
                rotationY = rule.getRotationY();
            }
            if (rule.getRotationZ() != null) {
                rotationZ = rule.getRotationZ();
            }
            if(rule.getScale() != null) {
                scale = rule.getScale();
            }
        }
    }
}
