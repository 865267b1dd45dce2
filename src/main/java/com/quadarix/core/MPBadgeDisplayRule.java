/*
 * Describes how a badge is drawn: visibility, zoom range, stroke, fill, scale, radius and corner,
 * all nullable so an unset value differs from a set one. The Builder copies a rule, overrule lays
 * another rule's non-null values on top, and build creates a new rule, so layered rules merge
 * field by field. Position is stored as a BadgeCorner but passed in and out as an MPBadgePosition,
 * converted in the constructor and in getPosition.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class MPBadgeDisplayRule {

    @SerializedName("fillColor")
    private String fillColor;

    @SerializedName("position")
    private BadgeCorner position;

    @SerializedName("radius")
    private Integer radius;

    @SerializedName("scale")
    private Float scale;

    @SerializedName("strokeColor")
    private String strokeColor;

    @SerializedName("strokeWidth")
    private Float strokeWidth;

    @SerializedName("visible")
    private Boolean visible;

    @SerializedName("zoomFrom")
    private Float zoomFrom;

    @SerializedName("zoomTo")
    private Float zoomTo;

    /**
     * Leaves every field null, which overrule treats as unset.
     */
    public MPBadgeDisplayRule() {
    }

    public static class Builder {
        private String fillColor;
        private MPBadgePosition position;
        private Integer radius;
        private Float scale;
        private String strokeColor;
        private Float strokeWidth;
        private Boolean visible;
        private Float zoomFrom;
        /**
         * Builder fields mirror the rule's, but position is held as an MPBadgePosition, the form
         * the setters and overrule use.
         */
        private Float zoomTo;

        public Builder() {
        }

        /**
         * Arguments follow the constructor's order, which differs from declaration order; a null
         * position stays null there.
         */
        public MPBadgeDisplayRule build() {
            return new MPBadgeDisplayRule(this.visible, this.zoomFrom, this.zoomTo, this.strokeWidth, this.strokeColor, this.fillColor, this.scale, this.radius, this.position);
        }

        /**
         * Only non-null values replace, and a null in dispRule keeps the builder's current value.
         * Example: a builder holding radius 6, overruled by a rule with radius null and scale 2,
         * keeps radius 6 and takes scale 2.
         */
        public void overrule(MPBadgeDisplayRule dispRule) {
            if (dispRule.getVisible() != null) {
                this.visible = dispRule.getVisible();
            }
            if (dispRule.getZoomFrom() != null) {
                this.zoomFrom = dispRule.getZoomFrom();
            }
            if (dispRule.getZoomTo() != null) {
                this.zoomTo = dispRule.getZoomTo();
            }
            if (dispRule.getStrokeWidth() != null) {
                this.strokeWidth = dispRule.getStrokeWidth();
            }
            if (dispRule.getStrokeColor() != null) {
                this.strokeColor = dispRule.getStrokeColor();
            }
            if (dispRule.getFillColor() != null) {
                this.fillColor = dispRule.getFillColor();
            }
            if (dispRule.getScale() != null) {
                this.scale = dispRule.getScale();
            }
            if (dispRule.getRadius() != null) {
                this.radius = dispRule.getRadius();
            }
            // getPosition converts back from the corner form, so a rule whose corner is null
            // leaves position unchanged.
            if (dispRule.getPosition() != null) {
                this.position = dispRule.getPosition();
            }
        }

        public Builder setBadgePosition(MPBadgePosition badgePosition) {
            this.position = badgePosition;
            return this;
        }

        public Builder setFillColor(String fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder setRadius(Integer radius) {
            this.radius = radius;
            return this;
        }

        public Builder setScale(Float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(Float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setVisible(Boolean visible) {
            this.visible = visible;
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
         * Copies all nine values, nulls included, so the builder starts as an exact image of
         * dispRule.
         */
        public Builder(MPBadgeDisplayRule dispRule) {
            this.visible = dispRule.getVisible();
            this.zoomFrom = dispRule.getZoomFrom();
            this.zoomTo = dispRule.getZoomTo();
            this.strokeWidth = dispRule.getStrokeWidth();
            this.strokeColor = dispRule.getStrokeColor();
            this.fillColor = dispRule.getFillColor();
            this.scale = dispRule.getScale();
            this.radius = dispRule.getRadius();
            this.position = dispRule.getPosition();
        }
    }

    /**
     * Every field is set, so overruling this default with a partial rule gives a fully specified
     * rule.
     */
    public static MPBadgeDisplayRule createDefault() {
        MPBadgeDisplayRule rule = new MPBadgeDisplayRule();
        rule.visible = Boolean.FALSE;
        rule.zoomFrom = Float.valueOf(18.0f);
        rule.zoomTo = Float.valueOf(22.0f);
        rule.strokeWidth = Float.valueOf(4.0f);
        rule.strokeColor = "#FFFFFF";
        rule.fillColor = "#EC4899";
        rule.scale = Float.valueOf(1.0f);
        // Assigned straight to the corner-typed field, skipping the constructor's conversion.
        rule.position = DefaultIconSize.DefaultAnchor.topLeftAnchor;
        rule.radius = 6;
        return rule;
    }

    /**
     * Null when no corner was set; otherwise the MPBadgePosition held by the corner.
     */
    public MPBadgePosition getPosition() {
        BadgeCorner corner = this.position;
        if (corner != null) {
            return corner.badgePosition;
        }
        return null;
    }

    public String getFillColor() {
        return this.fillColor;
    }

    public Integer getRadius() {
        return this.radius;
    }

    public Float getScale() {
        return this.scale;
    }

    public String getStrokeColor() {
        return this.strokeColor;
    }

    public Float getStrokeWidth() {
        return this.strokeWidth;
    }

    public Float getZoomFrom() {
        return this.zoomFrom;
    }

    public Float getZoomTo() {
        return this.zoomTo;
    }

    public Boolean getVisible() {
        return this.visible;
    }

    /**
     * A null position stays null instead of being converted.
     */
    public MPBadgeDisplayRule(Boolean visible, Float zoomFrom, Float zoomTo, Float strokeWidth, String strokeColor, String fillColor, Float scale, Integer radius, MPBadgePosition position) {
        this.visible = visible;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.scale = scale;
        this.radius = radius;
        if (position != null) {
            this.position = BadgeCorner.fromBadgePosition(position);
        } else {
            this.position = null;
        }
    }
}
