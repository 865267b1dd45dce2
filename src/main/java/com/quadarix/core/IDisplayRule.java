/*
 * Declares one nullable getter per look property, grouped by element: badge, extrusion, icon,
 * label, 2D model, 3D model, polygon and wall, plus overall zoom and visibility. The boxed return
 * types let a value be absent, so a null can be told apart from a zero or false.
 */
package com.quadarix.core;

/**
 * The values a display rule gives for each part of a location's look; null means "not set here".
 */
public interface IDisplayRule {
    String getBadgeFillColor();

    MPBadgePosition getBadgePosition();

    Integer getBadgeRadius();

    Float getBadgeScale();

    String getBadgeStrokeColor();

    Float getBadgeStrokeWidth();

    Float getBadgeZoomFrom();

    Float getBadgeZoomTo();

    /**
     * Colours are returned as strings; this interface fixes no format for them.
     */
    String getExtrusionColor();

    Float getExtrusionHeight();

    Float getExtrusionLightnessFactor();

    Float getExtrusionZoomFrom();

    Float getExtrusionZoomTo();

    MPIconPlacement getIconPlacement();

    Float getIconScale();

    MPIconSize getIconSize();

    /**
     * The icon is given as a url string, not as a loaded image.
     */
    String getIconUrl();

    /**
     * The label text, separate from the label's style getters that follow.
     */
    String getLabel();

    Integer getLabelMaxWidth();

    Float getLabelStyleBearing();

    MPLabelGraphic getLabelStyleGraphic();

    Integer getLabelStyleHaloBlur();

    String getLabelStyleHaloColor();

    Integer getLabelStyleHaloWidth();

    MPLabelPosition getLabelStylePosition();

    String getLabelStyleTextColor();

    Float getLabelStyleTextOpacity();

    Integer getLabelStyleTextSize();

    MPLabelType getLabelType();

    Float getLabelZoomFrom();

    Float getLabelZoomTo();

    /**
     * The 2D model's bearing and size use Double, unlike the Float values elsewhere.
     */
    Double getModel2DBearing();

    Double getModel2DHeightMeters();

    String getModel2DModel();

    Double getModel2DWidthMeters();

    Float getModel2DZoomFrom();

    Float getModel2DZoomTo();

    /**
     * The 3D model carries a rotation per axis instead of the 2D model's single bearing.
     */
    String getModel3DModel();

    Float getModel3DRotationX();

    Float getModel3DRotationY();

    Float getModel3DRotationZ();

    Float getModel3DZoomFrom();

    Float getModel3DZoomTo();

    String getPolygonFillColor();

    Float getPolygonFillOpacity();

    Float getPolygonLightnessFactor();

    String getPolygonStrokeColor();

    Float getPolygonStrokeOpacity();

    Float getPolygonStrokeWidth();

    Float getPolygonZoomFrom();

    Float getPolygonZoomTo();

    String getWallColor();

    Float getWallHeight();

    Float getWallLightnessFactor();

    Float getWallZoomFrom();

    Float getWallZoomTo();

    Float getZoomFrom();

    Float getZoomTo();

    /**
     * The visibility flags are Boolean objects, so an unset value (null) is distinct from false.
     */
    Boolean isBadgeVisible();

    Boolean isExtrusionVisible();

    Boolean isIconVisible();

    Boolean isLabelVisible();

    Boolean isModel2DVisible();

    Boolean isModel3DVisible();

    Boolean isPolygonVisible();

    /**
     * The overall visibility, alongside the per-element flags.
     */
    Boolean isVisible();

    Boolean isWallVisible();

    /**
     * The only primitive return, so an implementation always answers validity and never returns
     * null.
     */
    boolean isValid();
}
