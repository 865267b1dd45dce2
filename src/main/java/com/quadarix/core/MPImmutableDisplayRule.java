/*
 * Holds one set of display settings for a map item: nullable scalar settings for overall, icon and
 * label visibility and zoom, plus seven nested style objects (polygon, walls, extrusion, 3D model,
 * 2D model, label style, badge), bound to JSON keys through Gson annotations. The nested Builder
 * gathers the scalars and one sub-builder per nested style, and build() hands them to the all-args
 * constructor, using a fresh default style wherever no sub-builder exists. Builder.overrule layers
 * a second rule on top of the gathered state. The interface getters read scalars directly or
 * delegate to a nested style, returning null when that style is null.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

class MPImmutableDisplayRule implements IDisplayRule {

    /**
     * Bound to the JSON key markerElevation even though the Java field is named elevation, so
     * renaming the field leaves the JSON mapping unchanged.
     */
    @SerializedName("markerElevation")
    private Float elevation;

    /**
     * Puts a fresh default instance into each of the six nested style fields below that is null,
     * so their delegating getters read values from a real object instead of falling back to null.
     * The badge field is not touched here, so the badge getters can still return null afterwards.
     * Each default is built with the no-arg constructor of that field's declared type.
     */
    public void ensureRulesNotNull() {
        if (polygon == null) {
            polygon = new GeometryStyle();
        }
        
        if (walls == null) {
            walls = new ExtrusionStyle();
        }

        if (extrusion == null) {
            extrusion = new ModelStyle();
        }

        if (model3D == null) {
            model3D = new MPModel3DDisplayRule();
        }

        if (model2D == null) {
            model2D = new ModelSettings();
        }

        if (labelStyle == null) {
            labelStyle = new MPLabelStyleDisplayRule();
        }
    }

    /**
     * Mutable accumulator for a rule. Scalar settings are held as nullable values, and each nested
     * style is held as a sub-builder so that overrule can merge into it. A sub-builder that is
     * still null means build() will use a new default style for that slot.
     */
    static public class Builder {
        /**
         * Fixed when the builder is constructed; there is no setter, so the chosen constructor
         * decides the id of every rule this builder produces.
         */
        private final String ruleId;

        private Boolean visible;
        private Boolean iconVisible;
        private Float zoomFrom;
        private Float zoomTo;

        private String icon;
        private MPIconSize imageSize;
        private Float imageScale;
        private MPIconPlacement iconPlacement;

        private Boolean labelVisible;
        private String label;
        private Float labelZoomFrom;
        private Float labelZoomTo;
        private Integer labelMaxWidth;
        private MPLabelType labelType;

        /**
         * These stay null until a set...DisplayRule call, the copy constructor or overrule creates
         * them, and build() checks each one for null separately.
         */
        private GeometryStyle.GeometryStyleBuilder polygonBuilder;
        private ExtrusionStyle.Builder wallBuilder;
        private ModelStyle.StyleBuilder extrusionBuilder;
        private MPModel3DDisplayRule.ModelStyleBuilder model3DBuilder;
        private ModelSettings.ModelSettingsBuilder model2DBuilder;
        private MPLabelStyleDisplayRule.Builder labelStyleBuilder;
        private MPBadgeDisplayRule.Builder badgeBuilder;

        /**
         * Each setter stores its argument as given, null included, and returns this so that calls
         * can be chained.
         */
        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconPlacement(MPIconPlacement placement) {
            this.iconPlacement = placement;
            return this;
        }

        public Builder setIconScale(Float scale) {
            this.imageScale = scale;
            return this;
        }

        /**
         * Builds a new MPIconSize from the two numbers, whereas setIconSize2 stores the given
         * object itself; both write imageSize, so whichever is called last wins.
         */
        public Builder setIconSize(int width, int height) {
            this.imageSize = new MPIconSize(width, height);
            return this;
        }

        public Builder setIconSize2(MPIconSize size) {
            this.imageSize = size;
            return this;
        }

        public Builder setIconVisible(Boolean visible) {
            this.iconVisible = visible;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLabelMaxWidth(Integer width) {
            this.labelMaxWidth = width;
            return this;
        }

        public Builder setLabelType(MPLabelType labelType) {
            this.labelType = labelType;
            return this;
        }

        public Builder setLabelVisible(Boolean visible) {
            this.labelVisible = visible;
            return this;
        }

        public Builder setLabelZoomFrom(Float zoomFrom) {
            this.labelZoomFrom = zoomFrom;
            return this;
        }

        public Builder setLabelZoomTo(Float zoomTo) {
            this.labelZoomTo = zoomTo;
            return this;
        }

        /**
         * Wraps the given style in a new sub-builder seeded from it, which discards any earlier
         * polygon sub-builder together with anything overrule had merged into it. The other
         * set...DisplayRule methods below follow the same pattern for their own slot.
         */
        public Builder setPolygonDisplayRule(GeometryStyle polygon) {
            this.polygonBuilder = new GeometryStyle.GeometryStyleBuilder(polygon);
            return this;
        }

        public Builder setWallDisplayRule(ExtrusionStyle walls) {
            this.wallBuilder = new ExtrusionStyle.Builder(walls);
            return this;
        }

        public Builder setExtrusionDisplayRule(ModelStyle extrusion) {
            this.extrusionBuilder = new ModelStyle.StyleBuilder(extrusion);
            return this;
        }

        public Builder setLabelStyleDisplayRule(MPLabelStyleDisplayRule labelStyle) {
            this.labelStyleBuilder = new MPLabelStyleDisplayRule.Builder(labelStyle);
            return this;
        }

        public Builder setModel3DDisplayRule(MPModel3DDisplayRule model3D) {
            this.model3DBuilder = new MPModel3DDisplayRule.ModelStyleBuilder(model3D);
            return this;
        }

        public Builder setModel2DDisplayRule(ModelSettings model2D) {
            this.model2DBuilder = new ModelSettings.ModelSettingsBuilder(model2D);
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

        public Builder setBadgeDisplayRule(MPBadgeDisplayRule badge) {
            this.badgeBuilder = new MPBadgeDisplayRule.Builder(badge);
            return this;
        }

        /**
         * Scalars are passed through unchanged, nulls included. For each nested style the
         * sub-builder's result is used, or else a new default instance, so even a bare builder
         * yields a rule whose nested styles are all freshly built. For example, new
         * Builder().setLabel("A").build() gives label "A", visible null, a random id and a default
         * GeometryStyle for the polygon.
         */
        public MPImmutableDisplayRule build() {
            return new MPImmutableDisplayRule(ruleId, visible, iconVisible, zoomFrom, zoomTo, icon, imageSize, imageScale, iconPlacement, labelVisible, label, labelZoomFrom, labelZoomTo, labelMaxWidth, labelType, 
                                               polygonBuilder != null ? this.polygonBuilder.build() : new GeometryStyle(), 
                                               wallBuilder != null ? this.wallBuilder.build() : new ExtrusionStyle(),
                                               extrusionBuilder != null ? this.extrusionBuilder.build() : new ModelStyle(),
                                               model3DBuilder != null ? this.model3DBuilder.build() : new MPModel3DDisplayRule(),
                                               model2DBuilder != null ? this.model2DBuilder.build() : new ModelSettings(),
                                               labelStyleBuilder != null ? this.labelStyleBuilder.build() : new MPLabelStyleDisplayRule(),
                                               badgeBuilder != null ? this.badgeBuilder.build() : new MPBadgeDisplayRule());
        }

        /**
         * Draws a random UUID string for the id, so two builders made this way produce rules with
         * different ids.
         */
        public Builder() {
            this(UUID.randomUUID().toString());
        }

        public Builder(String ruleId) {
            this.ruleId = ruleId;
        }

        /**
         * Reuses the source rule's id, so a rule rebuilt through this constructor keeps its
         * identity.
         */
        public Builder(MPImmutableDisplayRule displayRule) {
            this(displayRule.getRuleId(), displayRule);
        }

        /**
         * The source rule must be non-null because it is read straight away. Scalars are copied as
         * they are, so the same MPIconSize object is shared with the source. A sub-builder is
         * created only for each nested style that is non-null in the source; the rest stay null
         * and build() later fills those slots with defaults.
         */
        public Builder(String ruleId, MPImmutableDisplayRule displayRule) {
            this(ruleId);
            
            this.visible = displayRule.isVisible();
            this.iconVisible = displayRule.isIconVisible();
            this.zoomFrom = displayRule.getZoomFrom();
            this.zoomTo = displayRule.getZoomTo();
            this.icon = displayRule.getIconUrl();
            this.imageSize = displayRule.getIconSize();
            this.imageScale = displayRule.getIconScale();
            this.iconPlacement = displayRule.getIconPlacement();
            this.labelVisible = displayRule.isLabelVisible();
            this.label = displayRule.getLabel();
            this.labelZoomFrom = displayRule.getLabelZoomFrom();
            this.labelZoomTo = displayRule.getLabelZoomTo();
            this.labelMaxWidth = displayRule.getLabelMaxWidth();
            this.labelType = displayRule.getLabelType();
            if (displayRule.getPolygonDisplayRule() != null) {
                this.polygonBuilder = new GeometryStyle.GeometryStyleBuilder(displayRule.getPolygonDisplayRule());
            }
            
            if (displayRule.getWallDisplayRule() != null) {
                this.wallBuilder = new ExtrusionStyle.Builder(displayRule.getWallDisplayRule());
            }

            if (displayRule.getExtrusionDisplayRule() != null) {
                this.extrusionBuilder = new ModelStyle.StyleBuilder(displayRule.getExtrusionDisplayRule());
            }

            if (displayRule.getModel3DDisplayRule() != null) {
                this.model3DBuilder = new MPModel3DDisplayRule.ModelStyleBuilder(displayRule.getModel3DDisplayRule());
            }

            if (displayRule.getModel2DDisplayRule() != null) {
                this.model2DBuilder = new ModelSettings.ModelSettingsBuilder(displayRule.getModel2DDisplayRule());
            }

            if (displayRule.getLabelStyleDisplayRule() != null) {
                this.labelStyleBuilder = new MPLabelStyleDisplayRule.Builder(displayRule.getLabelStyleDisplayRule());
            }

            if (displayRule.getBadgeDisplayRule() != null) {
                this.badgeBuilder = new MPBadgeDisplayRule.Builder(displayRule.getBadgeDisplayRule());
            }
        }

        /**
         * Only non-null scalars of the given rule replace the builder's values, so a null there
         * means "keep what is already here". For example, with visible=true and zoomFrom=16 in the
         * builder and visible=null and zoomFrom=18 in the rule, the result keeps visible=true and
         * takes zoomFrom=18. Repeated calls stack, and the last non-null value wins. The given
         * rule must be non-null.
         */
        public Builder overrule(MPImmutableDisplayRule displayRule) {
            if (displayRule.isVisible() != null) {
                this.visible = displayRule.isVisible();
            }

            if (displayRule.isIconVisible() != null) {
                this.iconVisible = displayRule.isIconVisible();
            }

            if (displayRule.getZoomFrom() != null) {
                this.zoomFrom = displayRule.getZoomFrom();
            }

            if (displayRule.getZoomTo() != null) {
                this.zoomTo = displayRule.getZoomTo();
            }

            if (displayRule.getIconUrl() != null) {
                this.icon = displayRule.getIconUrl();
            }

            if (displayRule.getIconSize() != null) {
                this.imageSize = displayRule.getIconSize();
            }

            if (displayRule.getIconScale() != null) {
                this.imageScale = displayRule.getIconScale();
            }

            if (displayRule.getIconPlacement() != null) {
                this.iconPlacement = displayRule.getIconPlacement();
            }
            
            if (displayRule.isLabelVisible() != null) {
                this.labelVisible = displayRule.isLabelVisible();
            }
            
            if (displayRule.getLabel() != null) {
                this.label = displayRule.getLabel();
            }

            if (displayRule.getLabelZoomFrom() != null) {
                this.labelZoomFrom = displayRule.getLabelZoomFrom();
            }

            if (displayRule.getLabelZoomTo() != null) {
                this.labelZoomTo = displayRule.getLabelZoomTo();
            }

            if (displayRule.getLabelMaxWidth() != null) {
                this.labelMaxWidth = displayRule.getLabelMaxWidth();
            }

            if (displayRule.getLabelType() != null) {
                this.labelType = displayRule.getLabelType();
            }

            // Creating a missing sub-builder before merging means that after overrule all seven
            // slots have a sub-builder. From then on build() uses the merged result rather than a
            // new default, and how an empty builder merges a style decides that result.
            if (this.polygonBuilder == null) {
                this.polygonBuilder = new GeometryStyle.GeometryStyleBuilder();
            }

            this.polygonBuilder.mergeFrom(displayRule.getPolygonDisplayRule());

            if (this.wallBuilder == null) {
                this.wallBuilder = new ExtrusionStyle.Builder();
            }

            this.wallBuilder.mergeFrom(displayRule.getWallDisplayRule());

            if (this.extrusionBuilder == null) {
                this.extrusionBuilder = new ModelStyle.StyleBuilder();
            }

            this.extrusionBuilder.mergeFrom(displayRule.getExtrusionDisplayRule());

            if (this.model3DBuilder == null) {
                this.model3DBuilder = new MPModel3DDisplayRule.ModelStyleBuilder();
            }

            this.model3DBuilder.merge(displayRule.getModel3DDisplayRule());

            if (this.model2DBuilder == null) {
                this.model2DBuilder = new ModelSettings.ModelSettingsBuilder();
            }

            this.model2DBuilder.mergeFrom(displayRule.getModel2DDisplayRule());

            if (this.labelStyleBuilder == null) {
                this.labelStyleBuilder = new MPLabelStyleDisplayRule.Builder();
            }

            // The label style and badge sub-builders are combined through their own overrule
            // methods, while the slots above use merge or mergeFrom.
            this.labelStyleBuilder.overrule(displayRule.getLabelStyleDisplayRule());

            if (this.badgeBuilder == null) {
                this.badgeBuilder = new MPBadgeDisplayRule.Builder();
            }

            this.badgeBuilder.overrule(displayRule.getBadgeDisplayRule());

            // Returns the same builder so that several rules can be layered in order before
            // build().
            return this;
        }

    }

    /**
     * Starts as a random UUID string. The all-args constructor overwrites it with its argument,
     * which may be null.
     */
    private String ruleId = UUID.randomUUID().toString();

    /**
     * Each nested style starts as a fresh instance, so a rule made with the no-arg constructor has
     * all seven non-null until something replaces them.
     */
    @SerializedName("polygon")
    private GeometryStyle polygon = new GeometryStyle();

    @SerializedName("walls")
    private ExtrusionStyle walls = new ExtrusionStyle();

    @SerializedName("extrusion")
    private ModelStyle extrusion = new ModelStyle();

    @SerializedName("model3D")
    private MPModel3DDisplayRule model3D = new MPModel3DDisplayRule();

    @SerializedName("model2D")
    private ModelSettings model2D = new ModelSettings();

    @SerializedName("labelStyle")
    private MPLabelStyleDisplayRule labelStyle = new MPLabelStyleDisplayRule();

    @SerializedName("badge")
    private MPBadgeDisplayRule badge = new MPBadgeDisplayRule();

    /**
     * Null here means the setting was left unset, which Builder.overrule treats as "keep the
     * earlier value".
     */
    @SerializedName("visible")
    private Boolean visible;
    @SerializedName("iconVisible")
    private Boolean iconVisible;
    @SerializedName("zoomFrom")
    private Float zoomFrom;
    @SerializedName("zoomTo")
    private Float zoomTo;

    @SerializedName("icon")
    private String icon;
    @SerializedName("imageSize")
    private MPIconSize imageSize;
    @SerializedName("imageScale")
    private Float imageScale;
    @SerializedName("iconPlacement")
    private MPIconPlacement iconPlacement;

    @SerializedName("labelVisible")
    private Boolean labelVisible;
    @SerializedName("label")
    private String label;
    @SerializedName("labelZoomFrom")
    private Float labelZoomFrom;
    @SerializedName("labelZoomTo")
    private Float labelZoomTo;
    @SerializedName("labelMaxWidth")
    private Integer labelMaxWidth;
    @SerializedName("labelType")
    private MPLabelType labelType;

    /**
     * Keeps the field initializers unchanged: a random id, default nested styles and null scalars.
     * Gson builds instances through this constructor before filling in fields from JSON.
     */
    public MPImmutableDisplayRule() {
    }

    /**
     * Scalars are assigned as given. Each of the first six nested arguments replaces its default
     * field value only when it is non-null, so passing null keeps the default instance.
     */
    public MPImmutableDisplayRule(String ruleId, Boolean visible, Boolean iconVisible, Float zoomFrom, Float zoomTo, String icon, MPIconSize iconSize, Float iconScale, MPIconPlacement
                                                                                              iconPlacement, Boolean labelVisible, String label, Float labelZoomFrom, Float labelZoomTo, Integer 
                                   labelMaxWidth, MPLabelType labelType, GeometryStyle polygonDisplayRule, ExtrusionStyle wallDisplayRule, ModelStyle extrusionDisplayRule,
                                   MPModel3DDisplayRule model3DDisplayRule, ModelSettings model2DDisplayRule, MPLabelStyleDisplayRule labelStyleDisplayRule, 
                                   MPBadgeDisplayRule badgeDisplayRule) {
        this.ruleId = ruleId;
        this.visible = visible;
        this.iconVisible = iconVisible;
        this.zoomFrom = zoomFrom;
        this.zoomTo = zoomTo;

        this.icon = icon;
        this.imageSize = iconSize;
        this.imageScale = iconScale;
        this.iconPlacement = iconPlacement;

        this.labelVisible = labelVisible;
        this.label = label;
        this.labelZoomFrom = labelZoomFrom;
        this.labelZoomTo = labelZoomTo;
        this.labelMaxWidth = labelMaxWidth;
        this.labelType = labelType;

        if (polygonDisplayRule != null) {
            this.polygon = polygonDisplayRule;
        }

        if (wallDisplayRule != null) {
            this.walls = wallDisplayRule;
        }

        if (extrusionDisplayRule != null) {
            this.extrusion = extrusionDisplayRule;
        }

        if (model3DDisplayRule != null) {
            this.model3D = model3DDisplayRule;
        }

        if (model2DDisplayRule != null) {
            this.model2D = model2DDisplayRule;
        }

        if (labelStyleDisplayRule != null) {
            this.labelStyle = labelStyleDisplayRule;
        }

        // Unlike the six nested styles above, the badge is assigned unconditionally, so a null
        // argument leaves badge null and every badge getter then returns null.
        this.badge = badgeDisplayRule;
    }

    /**
     * The nested-style accessors return the stored object itself, not a copy; the Builder's copy
     * constructor and overrule read the nested styles through them.
     */
    public MPBadgeDisplayRule getBadgeDisplayRule() {
        return this.badge;
    }

    public ModelStyle getExtrusionDisplayRule() {
        return this.extrusion;
    }

    public MPLabelStyleDisplayRule getLabelStyleDisplayRule() {
        return this.labelStyle;
    }

    public ModelSettings getModel2DDisplayRule() {
        return this.model2D;
    }

    public MPModel3DDisplayRule getModel3DDisplayRule() {
        return this.model3D;
    }

    public String getRuleId() {
        return this.ruleId;
    }

    /**
     * Every delegating getter uses the same guard: a missing nested style gives null rather than a
     * NullPointerException, so callers cannot tell an absent style from an unset value inside it.
     */
    @Override
    public String getBadgeFillColor() {
        return this.badge != null ? this.badge.getFillColor() : null;
    }

    @Override
    public MPBadgePosition getBadgePosition() {
        return this.badge != null ? this.badge.getPosition() : null;
    }

    @Override
    public Integer getBadgeRadius() {
        return this.badge != null ? this.badge.getRadius() : null;
    }

    @Override
    public Float getBadgeScale() {
        return this.badge != null ? this.badge.getScale() : null;
    }

    @Override
    public String getBadgeStrokeColor() {
        return this.badge != null ? this.badge.getStrokeColor() : null;
    }

    @Override
    public Float getBadgeStrokeWidth() {
        return this.badge != null ? this.badge.getStrokeWidth() : null;
    }

    @Override
    public Float getBadgeZoomFrom() {
        return this.badge != null ? this.badge.getZoomFrom() : null;
    }

    @Override
    public Float getBadgeZoomTo() {
        return this.badge != null ? this.badge.getZoomTo() : null;
    }

    @Override
    public String getExtrusionColor() {
        return this.extrusion != null ? this.extrusion.getColor() : null;
    }

    @Override
    public Float getExtrusionHeight() {
        return this.extrusion != null ? this.extrusion.getHeight() : null;
    }

    @Override
    public Float getExtrusionLightnessFactor() {
        return this.extrusion != null ? this.extrusion.getLightnessFactor() : null;
    }

    @Override
    public Float getExtrusionZoomFrom() {
        return this.extrusion != null ? this.extrusion.getZoomFrom() : null;
    }

    @Override
    public Float getExtrusionZoomTo() {
        return this.extrusion != null ? this.extrusion.getZoomTo() : null;
    }

    @Override
    public MPIconPlacement getIconPlacement() {
        return this.iconPlacement;
    }

    /**
     * Backed by the imageScale field, which is bound to the JSON key imageScale, while the
     * interface calls it the icon scale.
     */
    @Override
    public Float getIconScale() {
        return this.imageScale;
    }

    /**
     * Returns the stored MPIconSize object, which the Builder's copy constructor and overrule then
     * share rather than copy.
     */
    @Override
    public MPIconSize getIconSize() {
        return this.imageSize;
    }

    /**
     * Backed by the icon field (JSON key icon).
     */
    @Override
    public String getIconUrl() {
        return this.icon;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public Integer getLabelMaxWidth() {
        return this.labelMaxWidth;
    }

    @Override
    public Float getLabelStyleBearing() {
        return this.labelStyle != null ? this.labelStyle.getBearing() : null;
    }

    @Override
    public MPLabelGraphic getLabelStyleGraphic() {
        return this.labelStyle != null ? this.labelStyle.getGraphic() : null;
    }

    @Override
    public Integer getLabelStyleHaloBlur() {
        return this.labelStyle != null ? this.labelStyle.getHaloBlur() : null;
    }

    @Override
    public String getLabelStyleHaloColor() {
        return this.labelStyle != null ? this.labelStyle.getHaloColor() : null;
    }

    @Override
    public Integer getLabelStyleHaloWidth() {
        return this.labelStyle != null ? this.labelStyle.getHaloWidth() : null;
    }

    @Override
    public MPLabelPosition getLabelStylePosition() {
        return this.labelStyle != null ? this.labelStyle.getLabelPosition() : null;
    }

    @Override
    public String getLabelStyleTextColor() {
        return this.labelStyle != null ? this.labelStyle.getTextColor() : null;
    }

    @Override
    public Float getLabelStyleTextOpacity() {
        return this.labelStyle != null ? this.labelStyle.getTextOpacity() : null;
    }

    @Override
    public Integer getLabelStyleTextSize() {
        return this.labelStyle != null ? this.labelStyle.getTextSize() : null;
    }

    @Override
    public MPLabelType getLabelType() {
        return this.labelType;
    }

    @Override
    public Float getLabelZoomFrom() {
        return this.labelZoomFrom;
    }

    @Override
    public Float getLabelZoomTo() {
        return this.labelZoomTo;
    }

    /**
     * The 2D model getters return Double for bearing, width and height but Float for the zoom
     * range, matching the types that ModelSettings returns.
     */
    @Override
    public Double getModel2DBearing() {
        return this.model2D != null ? this.model2D.getBearing() : null;
    }

    @Override
    public Double getModel2DHeightMeters() {
        return this.model2D != null ? this.model2D.getHeightMeters() : null;
    }

    @Override
    public String getModel2DModel() {
        return this.model2D != null ? this.model2D.getModel() : null;
    }

    @Override
    public Double getModel2DWidthMeters() {
        return this.model2D != null ? this.model2D.getWidthMeters() : null;
    }

    @Override
    public Float getModel2DZoomFrom() {
        return this.model2D != null ? this.model2D.getZoomFrom() : null;
    }

    @Override
    public Float getModel2DZoomTo() {
        return this.model2D != null ? this.model2D.getZoomTo() : null;
    }

    @Override
    public String getModel3DModel() {
        return this.model3D != null ? this.model3D.getModel() : null;
    }

    @Override
    public Float getModel3DRotationX() {
        return this.model3D != null ? this.model3D.getRotationX() : null;
    }

    @Override
    public Float getModel3DRotationY() {
        return this.model3D != null ? this.model3D.getRotationY() : null;
    }

    @Override
    public Float getModel3DRotationZ() {
        return this.model3D != null ? this.model3D.getRotationZ() : null;
    }

    @Override
    public Float getModel3DZoomFrom() {
        return this.model3D != null ? this.model3D.getZoomFrom() : null;
    }

    @Override
    public Float getModel3DZoomTo() {
        return this.model3D != null ? this.model3D.getZoomTo() : null;
    }

    @Override
    public String getPolygonFillColor() {
        return this.polygon != null ? this.polygon.getFillColor() : null;
    }

    @Override
    public Float getPolygonFillOpacity() {
        return this.polygon != null ? this.polygon.getFillOpacity() : null;
    }

    @Override
    public Float getPolygonLightnessFactor() {
        return this.polygon != null ? this.polygon.getLightnessFactor() : null;
    }

    @Override
    public String getPolygonStrokeColor() {
        return this.polygon != null ? this.polygon.getStrokeColor() : null;
    }

    @Override
    public Float getPolygonStrokeOpacity() {
        return this.polygon != null ? this.polygon.getStrokeOpacity() : null;
    }

    @Override
    public Float getPolygonStrokeWidth() {
        return this.polygon != null ? this.polygon.getStrokeWidth() : null;
    }

    @Override
    public Float getPolygonZoomFrom() {
        return this.polygon != null ? this.polygon.getZoomFrom() : null;
    }

    @Override
    public Float getPolygonZoomTo() {
        return this.polygon != null ? this.polygon.getZoomTo() : null;
    }

    @Override
    public String getWallColor() {
        return this.walls != null ? this.walls.getColor() : null;
    }

    @Override
    public Float getWallHeight() {
        return this.walls != null ? this.walls.getHeight() : null;
    }

    @Override
    public Float getWallLightnessFactor() {
        return this.walls != null ? this.walls.getLightnessFactor() : null;
    }

    @Override
    public Float getWallZoomFrom() {
        return this.walls != null ? this.walls.getZoomFrom() : null;
    }

    @Override
    public Float getWallZoomTo() {
        return this.walls != null ? this.walls.getZoomTo() : null;
    }

    /**
     * The rule's own zoom range is held in scalar fields, separate from the zoom ranges inside
     * each nested style.
     */
    @Override
    public Float getZoomFrom() {
        return this.zoomFrom;
    }

    @Override
    public Float getZoomTo() {
        return this.zoomTo;
    }

    /**
     * Returns the stored polygon style itself, which the Builder seeds its polygon sub-builder
     * from.
     */
    public GeometryStyle getPolygonDisplayRule() {
        return this.polygon;
    }

    public ExtrusionStyle getWallDisplayRule() {
        return this.walls;
    }

    @Override
    public Boolean isBadgeVisible() {
        return this.badge != null ? this.badge.getVisible() : null;
    }

    @Override
    public Boolean isExtrusionVisible() {
        return this.extrusion != null ? this.extrusion.getVisible() : null;
    }

    @Override
    public Boolean isIconVisible() {
        return this.iconVisible;
    }

    @Override
    public Boolean isLabelVisible() {
        return this.labelVisible;
    }

    @Override
    public Boolean isModel2DVisible() {
        return this.model2D != null ? this.model2D.getVisible() : null;
    }

    @Override
    public Boolean isModel3DVisible() {
        return this.model3D != null ? this.model3D.getVisible() : null;
    }

    @Override
    public Boolean isPolygonVisible() {
        return this.polygon != null ? this.polygon.getVisible() : null;
    }

    @Override
    public Boolean isVisible() {
        return this.visible;
    }

    /**
     * Delegates to walls.isVisible, whereas the other nested visibility getters call getVisible.
     */
    @Override
    public Boolean isWallVisible() {
        return this.walls != null ? this.walls.isVisible() : null;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
