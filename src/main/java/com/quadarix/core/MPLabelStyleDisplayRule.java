/*
 * Holds one map label style (text size, colour and opacity, halo colour, width and blur, bearing,
 * graphic and position), read from JSON by Gson under the serialized names. Every setting is boxed
 * so that null means not given. The nested Builder layers styles: start it from a base rule, call
 * overrule with more specific rules so only their non-null settings replace the base, then call
 * build. createDefault supplies a fully populated base for that chain.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class MPLabelStyleDisplayRule {
    /**
     * A key missing from the JSON leaves its field null, which overrule later treats as not set.
     */
    @SerializedName("textSize")
    private Integer textSize;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("textOpacity")
    private Float textOpacity;

    @SerializedName("haloColor")
    private String haloColor;

    @SerializedName("haloWidth")
    private Integer haloWidth;

    @SerializedName("haloBlur")
    private Integer haloBlur;

    @SerializedName("bearing")
    private Float bearing;

    @SerializedName("graphic")
    private MPLabelGraphic graphic;

    @SerializedName("labelPosition")
    private MPLabelPosition labelPosition;

    /**
     * Leaves every field null; Gson can create instances through this constructor before filling
     * fields from JSON.
     */
    public MPLabelStyleDisplayRule() { }


    /**
     * Every setting is non-null here, so a Builder started from this rule keeps no null settings
     * after overruling; graphic and position are shared DefaultIconSize objects, referenced and
     * not copied.
     */
    public static MPLabelStyleDisplayRule createDefault() {
        return new Builder()
                .setTextSize(12)
                .setTextColor("#000000")
                .setTextOpacity(0.9f)
                .setHaloColor("#FFFFFF")
                .setHaloWidth(1)
                .setHaloBlur(1)
                .setBearing(0f)
                .setGraphic(DefaultIconSize.GraphicLabelStyle.graphicLabel)
                .setPosition(DefaultIconSize.GraphicLabelStyle.graphicLabelPosition)
                .build();
    }

    public Float getBearing() {
        return bearing;
    }

    public String getTextColor() {
        return textColor;
    }

    public MPLabelGraphic getGraphic() {
        return graphic;
    }

    public Integer getHaloBlur() {
        return haloBlur;
    }

    public String getHaloColor() {
        return haloColor;
    }

    public Integer getHaloWidth() {
        return haloWidth;
    }

    public MPLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public Float getTextOpacity() {
        return textOpacity;
    }

    public Integer getTextSize() {
        return textSize;
    }

    /**
     * Stores each argument as given, nulls included. build passes the builder's nine fields in
     * this order, so a new setting must be added to the fields, this constructor, build, overrule
     * and the copying Builder constructor.
     */
    public MPLabelStyleDisplayRule(Integer textSize, String textColor, Float textOpacity, String haloColor, Integer haloWidth, Integer haloBlur, Float bearing, MPLabelGraphic graphic, MPLabelPosition labelPosition) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.textOpacity = textOpacity;
        this.haloColor = haloColor;
        this.haloWidth = haloWidth;
        this.haloBlur = haloBlur;
        this.bearing = bearing;
        this.graphic = graphic;
        this.labelPosition = labelPosition;
    }

    public static class Builder {
        private Integer textSize;
        private String textColor;
        private Float textOpacity;
        private String haloColor;
        private Integer haloWidth;
        private Integer haloBlur;
        private Float bearing;
        private MPLabelGraphic graphic;
        private MPLabelPosition labelPosition;

        public Builder() { }

        /**
         * Creates a new rule from the current fields; the builder keeps its state, so it can be
         * changed and built again without altering rules already built, though graphic and
         * position objects stay shared.
         */
        public MPLabelStyleDisplayRule build() {
            return new MPLabelStyleDisplayRule(textSize, textColor, textOpacity, haloColor, haloWidth, haloBlur, bearing, graphic, labelPosition);
        }

        /**
         * Copies only the non-null settings of data, so data acts as an override layer. Example: a
         * builder from createDefault has textSize 12 and textColor "#000000"; overruling with
         * textSize 16 and textColor null gives textSize 16 and textColor "#000000". A null data
         * throws NullPointerException.
         */
        public void overrule(MPLabelStyleDisplayRule data) {
            if (data.getTextSize() != null) {
                this.textSize = data.getTextSize();
            }

            if (data.getTextColor() != null) {
                this.textColor = data.getTextColor();
            }

            if (data.getTextOpacity() != null) {
                this.textOpacity = data.getTextOpacity();
            }

            if (data.getHaloColor() != null) {
                this.haloColor = data.getHaloColor();
            }

            if (data.getHaloWidth() != null) {
                this.haloWidth = data.getHaloWidth();
            }

            if (data.getHaloBlur() != null) {
                this.haloBlur = data.getHaloBlur();
            }

            if (data.getBearing() != null) {
                this.bearing = data.getBearing();
            }

            if (data.getGraphic() != null) {
                this.graphic = data.getGraphic();
            }

            if (data.getLabelPosition() != null) {
                this.labelPosition = data.getLabelPosition();
            }
        }

        public Builder setBearing(Float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder setGraphic(MPLabelGraphic graphic) {
            this.graphic = graphic;
            return this;
        }

        public Builder setHaloBlur(Integer haloBlur) {
            this.haloBlur = haloBlur;
            return this;
        }

        public Builder setHaloColor(String haloColor) {
            this.haloColor = haloColor;
            return this;
        }

        public Builder setHaloWidth(Integer haloWidth) {
            this.haloWidth = haloWidth;
            return this;
        }

        public Builder setPosition(MPLabelPosition position) {
            this.labelPosition = position;
            return this;
        }

        public Builder setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextOpacity(Float textOpacity) {
            this.textOpacity = textOpacity;
            return this;
        }

        public Builder setTextSize(Integer textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Copies every setting of defaultData, nulls included, unlike overrule which skips nulls;
         * use this for the base layer and overrule for those above it.
         */
        public Builder(MPLabelStyleDisplayRule defaultData) {
            this.textSize = defaultData.getTextSize();
            this.textColor = defaultData.getTextColor();
            this.textOpacity = defaultData.getTextOpacity();
            this.haloColor = defaultData.getHaloColor();
            this.haloWidth = defaultData.getHaloWidth();
            this.haloBlur = defaultData.getHaloBlur();
            this.bearing = defaultData.getBearing();
            this.graphic = defaultData.getGraphic();
            this.labelPosition = defaultData.getLabelPosition();
        }
    }
}
