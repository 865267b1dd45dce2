package com.quadarix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * MPViewPropertyData containing the view properties used on renderer.
 * Use it to view/change the rendering of points, models, polygons etc.
 */
public class MPViewPropertyData {

    /**
     * Holds every boolean state of this view as numbered bits; each setter or getter pair below
     * must use the same bit number, and bit 16 has a getter but no setter in this class.
     */
    private final BitFlags flags = new BitFlags();
    /**
     * Empty arrays rather than null, so the graphic getters return an empty definition until
     * setGraphic is called.
     */
    private int[][] graphicStretchX = new int[0][];
    private int[][] graphicStretchY = new int[0][];
    private int[] graphicContent = new int[0];
    private String locationType;
    private String type;
    private String name;
    private String label;
    /**
     * Label defaults: floating type, black text, white halo, size 12 and opacity 0.9 until a
     * display rule overrides them.
     */
    private MPLabelType labelType = MPLabelType.FLOATING;
    private String labelTextColor = "#000000";
    private String labelHaloColor = "#FFFFFF";
    private int labelMaxWidth;
    private int labelTextSize = 12;
    private float labelOpacity = 0.9f;
    private double polygonStrokeWidth;
    private String polygonStrokeColor;
    private double polygonFillOpacity;
    private double polygonStrokeOpacity;
    private String polygonFillColor;
    /**
     * Starts as an empty string rather than null, so callers can read the icon id without a null
     * check.
     */
    private String iconId = "";
    private String iconPlacement;
    /**
     * Raw list type; getLabelOffset exposes it as List<Double>, so anything passed to
     * setLabelOffset must hold Double values or readers will fail on cast.
     */
    private List labelOffset;
    private double wallHeight;
    private String wallColor;
    private double extrusionHeight;
    private String extrusionColor;
    private MPGeometry wallGeometry;
    private MPGeometry extrusionGeometry;
    private float labelBearing = 0.0f;
    private String labelAnchor;
    private double model2DBearing = 0;
    private Integer legIndex;
    private String graphicImageId;
    private double model2DScale;
    private double model2DWidthMeters;
    private double model2DHeightMeters;
    private float labelHaloWidth = 1.0f;
    private float labelHaloBlur = 1.0f;
    private String formattedLabel;
    /**
     * Sort key defaults to 0, so views with no explicit key tie with each other.
     */
    private double sortKey = 0;
    private String model3dUri;
    private String model2DImageId;
    private String model3DId;
    private String displayRuleName;


    /**
     * Both stay null until their setter is first called; the getters then return null.
     */
    private List model3DRotation;
    private List model3DScale;
    /**
     * Icon opacity starts fully opaque (1.0).
     */
    private double iconOpacity = 1.0;




    // region Constructors =================================================================================================================================

    public MPViewPropertyData(LocationData loc) {
        // Runs the no-argument constructor first so the default offset and flags are in place
        // before the location fields are copied; loc must not be null.
        this();
        locationType = loc.locationType;
        type = loc.type;
        name = loc.name;
    }

    /**
     * Initializes a new instance of the MPViewPropertyData
     *
     */
    public MPViewPropertyData() {

        // Default label offset is (0.0, 0.0).
        List<Double> offset = new ArrayList<>(2);
        Double[] arr = {0.0d, 0.0d};

        for (Double value : arr) {

            offset.add(Objects.requireNonNull(value));

        }
        // The default offset list is unmodifiable, so callers must replace it through
        // setLabelOffset rather than edit the returned list.
        labelOffset = Collections.unmodifiableList(offset);

        // By default every element is clickable and collision is on; visibility, selectability and
        // the model flags start cleared.
        setExtrusionClickable(true);
        setWallClickable(true);
        setModel2DClickable(true);
        setModel3DClickable(true);
        setMarkerClickable(true);
        setHasCollision(true);

    }

    // endregion

    // region Bits Handlers ================================================================================================================================

    public void setExtrusionClickable(boolean isExtrusionClickable) {

        if (isExtrusionClickable) {

            // Bit 5 is the extrusion clickable state, read by isExtrusionClickable.
            flags.setFlag(5);

        } else {

            flags.clearFlag(5);

        }

    }

    public void set2DModel(boolean has2DModel) {

        if (has2DModel) {

            // Bit 13 marks that a 2D model is present, read by has2DModel.
            flags.setFlag(13);

        } else {

            flags.clearFlag(13);

        }
    }

    public void set3DModel(boolean has3DModel) {

        if (has3DModel) {

            // Bit 12 marks that a 3D model is present, read by has3DModel.
            flags.setFlag(12);

        } else {

            flags.clearFlag(12);

        }

    }

    public void setHasCollision(boolean hasCollision) {

        if (hasCollision) {

            // Bit 15 is the collision state, read by getHasCollision.
            flags.setFlag(15);

        } else {

            flags.clearFlag(15);

        }

    }

    public void setMarker(boolean hasMarker) {

        if (hasMarker) {

            // Bit 11 marks that a marker is present, read by hasMarker.
            flags.setFlag(11);

        } else {

            flags.clearFlag(11);

        }

    }

    public void setPolygon(boolean hasPolygon) {

        if (hasPolygon) {

            // Bit 10 marks that polygon view data is present, read by hasPolygon.
            flags.setFlag(10);

        } else {

            flags.clearFlag(10);

        }

    }

    public void setMarkerClickable(boolean markerClickable) {

        if (markerClickable) {

            // Bit 9 is the marker clickable state.
            flags.setFlag(9);

        } else {

            flags.clearFlag(9);

        }

    }

    // endregion

    // region Getters ======================================================================================================================================

    public String getDisplayRuleName() {
        return this.displayRuleName;
    }

    /**
     * Gets the color of the extrusion. This value can be null.
     *
     */
    public String getExtrusionColor() {
        return extrusionColor;
    }

    /**
     * Gets the MPGeometry object to render the extrusion as.
     *
     */
    public MPGeometry getExtrusionGeometry() {
        return extrusionGeometry;
    }

    /**
     * Gets the height of the extrusion in meters.
     *
     */
    public double getExtrusionHeight() {
        return extrusionHeight;
    }

    /**
     * Gets the formatted label for the associated location.
     *
     */
    public String getFormattedLabel() {
        return formattedLabel;
    }

    /**
     * Gets the 9-patch graphic content definition.
     *
     */
    public int[] getGraphicContent() {
        // Returns the stored array itself, so changes by the caller affect this view.
        return graphicContent;
    }

    /**
     * Gets the image id to use for rendering the graphic. This value can be null.
     *
     */
    public String getGraphicImageId() {
        return graphicImageId;
    }

    /**
     * Gets the horizontally stretchable areas of the 9-patch graphic.
     *
     */
    public int[][] getGraphicStretchX() {
        return graphicStretchX;
    }

    /**
     * Gets the vertically stretchable areas of the 9-patch graphic.
     *
     */
    public int[][] getGraphicStretchY() {
        return graphicStretchY;
    }

    /**
     * Boxed return, but the value is never null because it comes from a flag.
     */
    public Boolean getHasCollision() {
        return flags.hasFlag(15);
    }

    public String getIconId() {
        return iconId;
    }

    /**
     * Gets the iconOpacity property which defines the iconOpacity of the icon/marker/model2D view.
     *
     */
    public double getIconOpacity() {
        return iconOpacity;
    }

    /**
     * Gets the iconPlacement.
     *
     */
    public String getIconPlacement() {
        return iconPlacement;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelAnchor() {
        return labelAnchor;
    }

    /**
     * Boxed from a primitive field, so never null.
     */
    public Float getLabelBearing() {
        return labelBearing;
    }

    public float getLabelHaloBlur() {
        return labelHaloBlur;
    }

    public String getLabelHaloColor() {
        return labelHaloColor;
    }

    public float getLabelHaloWidth() {
        return labelHaloWidth;
    }

    public int getLabelMaxWidth() {
        return labelMaxWidth;
    }

    /**
     * Unchecked return of the raw list; the element type depends on what setLabelOffset last
     * received.
     */
    public List<Double> getLabelOffset() {
        return labelOffset;
    }

    /**
     * Gets the opacity of the label.
     *
     */
    public float getLabelOpacity() {
        return labelOpacity;
    }

    public String getLabelTextColor() {
        return labelTextColor;
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * Gets the MPLabelType. The default is FLOATING.
     *
     */
    public MPLabelType getLabelType() {
        return labelType;
    }

    public Integer getLegIndex() {
        return legIndex;
    }

    public String getLocationType() {
        return locationType;
    }

    /**
     * Gets the bearing of the 2D model.
     *
     */
    public double getModel2DBearing() {
        return model2DBearing;
    }

    public double getModel2DHeightMeters() {
        return model2DHeightMeters;
    }

    public String getModel2DImageId() {
        return model2DImageId;
    }

    public double getModel2DScale() {
        return model2DScale;
    }

    /**
     * Gets the desired width of the rendered 2D model in meters.
     *
     */
    public double getModel2DWidthMeters() {
        return model2DWidthMeters;
    }

    public String getModel3DId() {
        return model3DId;
    }

    /**
     * Gets the x-, y- and z-values of the model3DRotation property which defines the rotation of the 3D model/model2D (Rotation around x-,y-,z-axis).
     *
     */
    public List<Float> getModel3DRotation() {
        return model3DRotation;
    }

    /**
     * Gets the x-, y- and z-values of the model3DScale property which defines the scale of the 3D model.
     */
    public List<Float> getModel3DScale() {
        return model3DScale;
    }

    public String getModel3dUri() {
        return model3dUri;
    }

    public String getName() {
        return name;
    }

    public String getPolygonFillColor() {
        return polygonFillColor;
    }

    /**
     * Gets the polygonFillOpacity property which defines the fill opacity of the polygon.
     *
     */
    public double getPolygonFillOpacity() {
        return polygonFillOpacity;
    }

    public String getPolygonStrokeColor() {
        return polygonStrokeColor;
    }

    /**
     * Gets the polygonStrokeOpacity property which defines the stroke opacity of the polygon.
     *
     */
    public double getPolygonStrokeOpacity() {
        return polygonStrokeOpacity;
    }

    public double getPolygonStrokeWidth() {
        return polygonStrokeWidth;
    }

    /**
     * Boxed from a primitive field, so never null.
     */
    public Double getSortKey() {
        return sortKey;
    }

    public String getType() {
        return type;
    }

    /**
     * Gets the color of the wall. This value can be null.
     *
     */
    public String getWallColor() {
        return wallColor;
    }

    /**
     * Gets the MPGeometry object to render the wall as.
     *
     */
    public MPGeometry getWallGeometry() {
        return wallGeometry;
    }

    /**
     * Gets the height of the wall in meters.
     *
     */
    public double getWallHeight() {
        return wallHeight;
    }

    // endregion

    // region Flags ===============================================================================================================================

    public void setModel2DClickable(boolean isModel2DClickable) {

        if (isModel2DClickable) {

            // Bit 7 is the 2D model clickable state.
            flags.setFlag(7);

        } else {

            flags.clearFlag(7);

        }

    }

    public boolean has2DModel() {
        return flags.hasFlag(13);
    }

    public boolean has3DModel() {

        return flags.hasFlag(12);

    }

    public boolean hasMarker() {

        return flags.hasFlag(11);
    }

    /**
     * Gets a value indicating if the polygon has polygon view information.
     *
     */
    public boolean hasPolygon() {

        return flags.hasFlag(10);

    }

    public void setElevated2DModel(boolean isElevated2DModel) {

        if (isElevated2DModel) {

            // Bit 14 marks the 2D model as elevated.
            flags.setFlag(14);

        } else {

            flags.clearFlag(14);

        }

    }

    public boolean isClipMapModels() {
        // Nothing in this class sets bit 16, so this is false unless the flags are set elsewhere.
        return flags.hasFlag(16);
    }

    public boolean isElevated2DModel() {
        return flags.hasFlag(14);
    }

    public boolean isExtrusionClickable() {
        return flags.hasFlag(5);
    }

    public boolean isMarkerClickable() {
        return flags.hasFlag(9);
    }

    public boolean isModel2DClickable() {
        return flags.hasFlag(7);
    }

    public boolean isModel2DVisible() {
        // Bit 4 is 2D model visibility; it starts cleared, so 2D models are hidden until
        // setModel2DVisible(true).
        return flags.hasFlag(4);
    }

    public boolean isModel3DClickable() {
        // Bit 8 is the 3D model clickable state, set by setModel3DClickable.
        return flags.hasFlag(8);
    }

    public boolean isPolygonVisible() {
        // Bit 3 is polygon visibility and starts cleared.
        return flags.hasFlag(3);
    }

    public boolean isSelectable() {
        // Bit 1 has no setter in this class, so isSelectable stays false unless set elsewhere.
        return flags.hasFlag(1);
    }

    public boolean isVisible() {
        // Bit 2 is overall visibility and starts cleared, so a new view is not visible until
        // setVisible(true).
        return flags.hasFlag(2);
    }

    public boolean isWallClickable() {
        return flags.hasFlag(6);
    }

    public void setModel2DVisible(boolean isModel2DVisible) {

        if (isModel2DVisible) {

            flags.setFlag(4);

        } else {

            flags.clearFlag(4);

        }

    }

    public void setModel3DClickable(boolean isModel3DClickable) {

        if (isModel3DClickable) {

            flags.setFlag(8);

        } else {

            flags.clearFlag(8);

        }

    }

    /**
     * Sets a value indicating if the polygon is visible or not.
     *
     */
    public void setPolygonVisible(boolean isPolygonVisible) {

        if (isPolygonVisible) {

            flags.setFlag(3);

        } else {

            flags.clearFlag(3);

        }

    }

    public void setVisible(boolean isVisible) {

        if (isVisible) {

            flags.setFlag(2);

        } else {

            flags.clearFlag(2);

        }

    }

    public void setWallClickable(boolean isWallClickable) {

        if (isWallClickable) {

            // Bit 6 is the wall clickable state.
            flags.setFlag(6);

        } else {

            flags.clearFlag(6);

        }

    }

    // endregion

    // region Setters ======================================================================================================================================

    public void setWallColor(String wallColor) {

        this.wallColor = wallColor;

    }

    /**
     * Sets the graphic to render. This is the combination of the image id and 9-patch definition.
     *
     */
    public void setGraphic(String imageId, MPLabelGraphic labelGraphic) {

        // labelGraphic must not be null; its stretch and content arrays replace the empty
        // defaults.
        graphicImageId = imageId;
        graphicStretchX = labelGraphic.getStretchX();
        graphicStretchY = labelGraphic.getStretchY();
        graphicContent = labelGraphic.getContent();

    }

    public void setLabelTextSize(int labelTextSize) {

        this.labelTextSize = labelTextSize;

    }

    /**
     * Sets the halo width of the label.
     *
     */
    public void setLabelHaloWidth(float labelHaloWidth) {

        this.labelHaloWidth = labelHaloWidth;

    }

    /**
     * Sets the opacity of the label.
     *
     */
    public void setLabelOpacity(float labelOpacity) {

        this.labelOpacity = labelOpacity;

    }

    public void setModel2DScale(double model2DScale) {

        this.model2DScale = model2DScale;

    }

    public void setModel2DWidthMeters(double model2DWidthMeters) {

        this.model2DWidthMeters = model2DWidthMeters;

    }

    /**
     * Sets the polygonFillOpacity property which defines the fill opacity of the polygon.
     *
     */
    public void setPolygonFillOpacity(double polygonFillOpacity) {

        this.polygonFillOpacity = polygonFillOpacity;

    }

    /**
     * Sets the polygonStrokeOpacity property which defines the stroke opacity of the polygon.
     *
     */
    public void setPolygonStrokeOpacity(double polygonStrokeOpacity) {

        this.polygonStrokeOpacity = polygonStrokeOpacity;

    }

    public void setPolygonStrokeWidth(double polygonStrokeWidth) {

        this.polygonStrokeWidth = polygonStrokeWidth;

    }

    public void setSortKey(double sortKey) {

        this.sortKey = sortKey;

    }

    /**
     * Sets the height of the wall in meters.
     *
     */
    public void setWallHeight(double wallHeight) {

        this.wallHeight = wallHeight;

    }

    public void setModel3dUri(String model3dUri) {

        this.model3dUri = model3dUri;

    }

    public void setPolygonFillColor(String polygonFillColor) {

        this.polygonFillColor = polygonFillColor;

    }

    public void setPolygonStrokeColor(String polygonStrokeColor) {

        this.polygonStrokeColor = polygonStrokeColor;

    }

    public void setLabelHaloBlur(float labelHaloBlur) {

        this.labelHaloBlur = labelHaloBlur;

    }

    /**
     * Sets the bearing of the 2D model.
     *
     */
    public void setModel2DBearing(double model2DBearing) {

        this.model2DBearing = model2DBearing;

    }

    public void setModel2DHeightMeters(double model2DHeightMeters) {

        this.model2DHeightMeters = model2DHeightMeters;

    }

    /**
     * Sets the iconPlacement to use.
     *
     */
    public void setIconPlacement(String iconPlacement) {

        this.iconPlacement = iconPlacement;

    }

    /**
     * Sets the label text to use.
     *
     */
    public void setLabel(String label) {

        this.label = label;

    }

    /**
     * Sets the anchor of where to place the label on the icon.
     *
     */
    public void setLabelAnchor(String labelAnchor) {

        this.labelAnchor = labelAnchor;

    }

    /**
     * Sets the color of the label text.
     *
     */
    public void setLabelTextColor(String labelTextColor) {

        this.labelTextColor = labelTextColor;

    }

    /**
     * Sets the halo (area around text and other content) color of the label.
     *
     */
    public void setLabelHaloColor(String labelHaloColor) {

        this.labelHaloColor = labelHaloColor;

    }

    public void setModel2DImageId(String model2DImageId) {

        this.model2DImageId = model2DImageId;

    }

    public void setModel3DId(String model3DId) {

        this.model3DId = model3DId;

    }

    public void setIconOpacity(double iconOpacity) {

        this.iconOpacity = iconOpacity;

    }

    public void setFormattedLabel(String formattedLabel) {

        this.formattedLabel = formattedLabel;

    }

    public void setIconId(String iconId) {

        this.iconId = iconId;

    }

    /**
     * Sets the color of the extrusion. This value can be null.
     *
     */
    public void setExtrusionColor(String extrusionColor) {

        this.extrusionColor = extrusionColor;

    }

    public void setLabelMaxWidth(int labelMaxWidth) {

        this.labelMaxWidth = labelMaxWidth;

    }

    public void setWallGeometry(MPGeometry wallGeometry) {

        this.wallGeometry = wallGeometry;

    }

    /**
     * Sets the given initial/default bearing to use when rendering labels.
     *
     * @param labelBearing The label bearing.
     */
    public void setLabelBearing(float labelBearing) {

        this.labelBearing = labelBearing;

    }

    public void setExtrusionHeight(double extrusionHeight) {

        this.extrusionHeight = extrusionHeight;

    }

    public void setDisplayRuleName(String displayRuleName) {

        this.displayRuleName = displayRuleName;

    }

    public void setLabelType(MPLabelType labelType) {

        this.labelType = labelType;

    }

    public void setExtrusionGeometry(MPGeometry extrusionGeometry) {

        this.extrusionGeometry = extrusionGeometry;

    }

    public void setLegIndex(Integer legIndex) {

        this.legIndex = legIndex;

    }

    /**
     * Sets the rotation of the 3D model around the x-, y- and z-axis. The list is created on first use and updated in place afterwards.
     *
     */
    public void setModel3DRotation(float x, float y, float z) {

        // The first call builds a three-element list; later calls overwrite those elements in
        // place, so a list obtained from getModel3DRotation sees the changes.
        List rotation = model3DRotation;
        if (rotation == null) {
            ArrayList newRotation = new ArrayList<>(3);
            model3DRotation = newRotation;
            newRotation.add(0, Float.valueOf(x));
            model3DRotation.add(1, Float.valueOf(y));
            model3DRotation.add(2, Float.valueOf(z));
            return;
        }
        // Relies on the list already holding three elements; set on a shorter list would throw.
        rotation.set(0, x);
        model3DRotation.set(1, y);
        model3DRotation.set(2, z);

    }

    /**
     * Replaces the unmodifiable default; null is stored as given, and getLabelOffset then returns
     * null.
     */
    public void setLabelOffset(List labelOffset) {

        this.labelOffset = labelOffset;

    }

    /**
     * Sets the same scale on the x-, y- and z-axis of the 3D model.
     *
     */
    public void setModel3DScale(Float scale) {

        // When the list is new, the add calls already store the scale, so the set calls that
        // follow only rewrite the same values.
        if (model3DScale == null) {
            ArrayList newScale = new ArrayList<>(3);
            model3DScale = newScale;
            newScale.add(0, scale);
            model3DScale.add(1, scale);
            model3DScale.add(2, scale);
        }
        // Updates in place, so a list returned earlier by getModel3DScale sees the new scale; a
        // null scale is stored on all three axes.
        model3DScale.set(0, scale);
        model3DScale.set(1, scale);
        model3DScale.set(2, scale);

    }

    // endregion

}
