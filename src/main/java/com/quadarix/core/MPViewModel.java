package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Base class for the view models used to render map objects.
 */
public abstract class MPViewModel {
    protected static final String TAG = "MPViewModel";
    @SerializedName("id")
    protected String mId;

    // Coordinates and anchor point depending of type used
    @SerializedName("geometry")
    protected MPPoint mAnchor;
    @SerializedName("typeGeometry")
    protected MPGeometry geometry;
    @SerializedName("source")
    protected String mSource;
    @SerializedName("type")
    protected String type = "Feature";
    protected Bitmap mImage;
    protected Bitmap mGraphicImage;
    protected MPFetch<Bitmap> mModel2DImage;

    protected boolean mIsSelected;

    /**
     * The label styling fields are static, so the setters below change them for every view model
     * at once.
     */
    protected static Typeface sTypeface = Typeface.DEFAULT;
    protected static String sLabelColor = null;
    protected static boolean sShowHalo = true;
    protected static Integer sLabelTextSize = null;

    @SerializedName("properties")
    protected MPViewPropertyData propertyData;

    /**
     * Get id of the model
     *
     * @return The id of the model
     */
    public String getId() {
        return mId;
    }

    /**
     * Get anchor point of the model
     *
     * @return The anchor point of the model
     */
    public MPPoint getAnchor() {
        return mAnchor;
    }

    /**
     * The source of the model
     *
     * @return The source of the model
     */
    public String getSource() {
        return mSource;
    }

    /**
     * Get type of the model
     *
     * @return The type of the model
     */
    public String getType() {
        return type;
    }

    /**
     * Get marker/image of the model
     *
     * @return The bitmap to use for rendering this marker as a marker
     */
    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Get image of the graphics model
     * <p>
     * This image is used for graphics layer rendering.
     *
     * @return The bitmap to use for rendering this image on a graphics layer
     */
    public Bitmap getGraphicImage() {
        return mGraphicImage;
    }

    /**
     * Get geometry object
     *
     * @return The geometry of the model
     */
    public MPGeometry getGeometry() {
        return geometry;
    }

    /**
     * Get image of the 2D model
     *
     * @return The bitmap to use for rendering this marker
     */
    public Bitmap getModel2DImage() {
        if (mModel2DImage != null) {
            // Fetched lazily on demand through MPFetch; null when no 2D model image source was
            // set.
            return mModel2DImage.get();
        }
        return null;
    }

    /**
     * Determine whether the model is selected or not
     *
     * @return Selection status
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Returns the property data of this viewmodel
     *
     * @return The property data, or null if no property data is available
     */
    public MPViewPropertyData getPropertyData() {
        return propertyData;
    }

    /**
     * Set the global default label color.
     *
     * @param color The color for the label text.
     */
    public static void setLabelColor(String color) {
        sLabelColor = color;
    }

    /**
     * Set whether a halo is shown around labels.
     *
     * @param showHalo Set this to false if you want no halo/background around labels.
     */
    public static void setShowLabelHalo(boolean showHalo) {
        sShowHalo = showHalo;
    }

    /**
     * Whether a halo is shown around labels.
     *
     * @return true if label halos are shown
     */
    public boolean isShowLabelHalo() {
        return sShowHalo;
    }

    /**
     * Set the global default label Typeface.
     *
     * @param typeface The Typeface that should be used for labels.
     */
    public static void setTypeface(Typeface typeface) {
        sTypeface = typeface;
    }

    /**
     * Get Typeface used for labels on MPObject.
     *
     * @return the Typeface use for labels
     */
    public Typeface getLabelTypeface() {
        return sTypeface;
    }

    /**
     * Set the global default label text size.
     *
     * @param pxSize The size of labels in pixels.
     */
    public static void setLabelTextSize(int pxSize) {
        sLabelTextSize = pxSize;
    }

    /**
     * Get the icon id of the model
     *
     * @return The icon id of the model
     */
    public String getIconId() {
        // This and the 3D model getters throw NullPointerException when propertyData is null, even
        // though getPropertyData allows null.
        return this.propertyData.getIconId();
    }

    /**
     * Get the 3D model url
     *
     * @return 3D model url
     */
    public String getModel3DUri() {
        return this.propertyData.getModel3dUri();
    }

    /**
     * Get the 3D model ID
     *
     * @return 3D model ID
     */
    public String getModel3DId() {
        return this.propertyData.getModel3DId();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MPViewModel mpModel = (MPViewModel) o;
        // Equality is by id only, and it matches the hashCode below. A null id throws here.
        return mId.equals(mpModel.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }
}
