package com.quadarix.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.quadarix.core.models.IInfoWindowAdapter;
import com.quadarix.core.models.MPIMapProvider;

/**
 * Defines a QuadaRix view specific configuration. Mandatory fields on this interface is the
 * Map provider (MPIMapProvider) and the map view (The embedded, underlying Map implementation). Properties that
 * are left empty/null will be set to the default settings.
 */
public abstract class MPIMapConfig
{

    /**
     * Defaults to AUTOMATIC from the constructor. It becomes null if the Builder's building
     * selection mode was set to null before iBuild.
     */
    public MPSelectionMode getBuildingSelectionMode()
    {
        return mBuildingSelectionMode;
    }

    /**
     * Get the cluster icon adapter
     *
     * @see MPClusterIconAdapter
     * @return The cluster icon adapter from the configuration.
     */
    public MPClusterIconAdapter getClusterIconAdapter()
    {
        // Null when no adapter was given to the Builder.
        return mClusterIconAdapter;
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * Defaults to AUTOMATIC from the constructor. It becomes null if the Builder's floor selection
     * mode was set to null before iBuild.
     */
    public MPSelectionMode getFloorSelectionMode()
    {
        return mFloorSelectionMode;
    }

    /**
     * Get the floor selector instance
     *
     * @return The Floor Selector, or null if not set.
     */
    public MPFloorSelectorInterface getFloorSelector()
    {
        return mFloorSelector;
    }

    /**
     * Get the hex color code for displaying the map text.
     *
     * @return The color code for map text
     */
    public String getFontColor()
    {
        return mFontColor;
    }

    /**
     * Get the point size of text on the map.
     *
     * @return The map text size.
     */
    public int getFontTextSize()
    {
        // Zero when the Builder's text size was never set, because the Builder field starts at 0
        // and is copied as is.
        return mFontTextSize;
    }

    /**
     * Get the font typeface
     *
     * @return The typeface of the font used on map.
     */
    public Typeface getFontTypeface()
    {
        return mTypeface;
    }

    /**
     * Get the customized info window adapter
     *
     * @see IInfoWindowAdapter
     * @return The info window adapter from the configuration
     */
    public IInfoWindowAdapter getInfoWindowAdapter()
    {
        return mInfoWindowAdapter;
    }

    /**
     * getInitialFloorIndex returns the initial floor index set by the MPMapConfig.Builder, if any.
     *
     * @return Integer indicating the initial floor index.
     */
    public Integer getInitialFloorIndex()
    {
        // Boxed so that null can mean that no initial floor index was chosen. Callers must check
        // for null before unboxing.
        return mInitialFloorIndex;
    }

    /**
     * Get the Map provider instance
     *
     * @see MPIMapProvider
     * @return The Map provider instance
     */
    public MPIMapProvider getMapProvider()
    {
        return mMap;
    }

    /**
     * Get the map view
     *
     * @return The map view
     */
    public View getMapView()
    {
        return mMapView;
    }

    /**
     * Boxed Boolean. Null means the Builder setter was never called, so callers must handle three
     * states, not two.
     */
    public Boolean getShowFloorSelector()
    {
        return mShowFloorSelector;
    }

    /**
     * Returns the show font halo setting.
     *
     * @return The font halo setting.
     */
    public Boolean getShowFontHalo()
    {
        // Null unless setMapLabelFont was called. It is the only Builder method that sets the halo
        // flag.
        return mShowHalo;
    }

    /**
     * Returns whether the infowindow has been set to be shown when a map location is clicked.
     *
     * @return true if map location clicks display an infowindow. otherwise return false.
     */
    public Boolean getShowInfoWindowOnClickedLocation()
    {
        // Null when setShowInfoWindowOnLocationClicked was never called. Unboxing it without a
        // null check throws NullPointerException.
        return mShowInfoWindowOnClickedLocation;
    }

    /**
     * Returns whether the user position is set to be presented by the map provider or not.
     *
     * @return true if user position is presented by the map provider. otherwise return false.
     */
    public Boolean getShowUserPosition()
    {
        // Null when setShowUserPosition was never called. Unboxing it without a null check throws
        // NullPointerException.
        return mShowUserPosition;
    }

    /**
     * Null when setTileFadeInEnabled was never called.
     */
    public Boolean getTileFadeInEnabled()
    {
        return mTileFadeInEnabled;
    }


    /**
     * Destroy configuration
     */
    public abstract void destroy();

    /**
     * Class responsible for the construction of MapConfig.
     * Mandatory fields for the MapConfig is MapView and MapProvider.
     */
    public abstract static class Builder
    {
        /**
         * Boxed fields stay null until their setter runs. That null is copied straight into the
         * config, so "not set" stays distinguishable from false.
         */
        private Boolean showFloorSelector;
        private Boolean tileFadeInEnabled;
        private Boolean showInfoWindowOnClickedLocation;
        private Boolean showUserPosition;
        private MPFloorSelectorInterface floorSelector;
        private MPClusterIconAdapter clusterIconAdapter;
        private IInfoWindowAdapter infoWindowAdapter;
        private Typeface typeface;
        private String fontColor;
        private Boolean showHalo;
        /**
         * Primitive, so "not set" and an explicit 0 look the same once copied.
         */
        private int fontTextSize = 0;

        /**
         * Mirrors the config constructor default. iBuild overwrites the config's value with this
         * field, so both defaults must agree.
         */
        private MPSelectionMode floorSelectionMode = MPSelectionMode.AUTOMATIC;
        private MPSelectionMode buildingSelectionMode = MPSelectionMode.AUTOMATIC;

        /**
         * Null means no initial floor index was chosen. It is passed through unchanged.
         */
        private Integer initialFloorIndex = null;

        // Required
        protected MPIMapProvider mMap;
        /**
         * Context, map view and provider are stored without null checks here.
         */
        protected Context mContext;
        protected View mMapView;

        /**
         * Public constructor for MPIMapConfig.Builder
         *
         * @param context The Android Context object
         * @param mapView The map view
         */
        public Builder(Context context, View mapView)
        {
            mContext = context;
            mMapView = mapView;
        }

        /**
         * Build a MPIMapConfig
         *
         * @see MPIMapConfig
         * @return The configuration that has been built.
         */
        public abstract MPIMapConfig build();

        /**
         * The base Builder never assigns mMap. It stays null unless a subclass sets it, and iBuild
         * copies whatever is there.
         */
        public abstract MPIMapProvider buildProvider();

        /**
         * Copies every Builder field onto the given config and returns that same instance, not a
         * new one. This overwrites the defaults set by the config constructor.
         */
        public MPIMapConfig iBuild(MPIMapConfig config)
        {
            // Required
            config.mContext = this.mContext;
            config.mMap = this.mMap;
            config.mMapView = this.mMapView;

            // Optional
            config.mClusterIconAdapter = this.clusterIconAdapter;
            config.mShowFloorSelector = this.showFloorSelector;
            config.mFloorSelector = this.floorSelector;
            config.mTileFadeInEnabled = this.tileFadeInEnabled;
            config.mInfoWindowAdapter = this.infoWindowAdapter;
            config.mShowInfoWindowOnClickedLocation = this.showInfoWindowOnClickedLocation;
            config.mShowUserPosition = this.showUserPosition;
            config.mTypeface = this.typeface;
            config.mFontColor = this.fontColor;
            config.mShowHalo = this.showHalo;
            config.mFontTextSize = this.fontTextSize;

            // Runs after the constructor, so these Builder values replace the AUTOMATIC defaults,
            // even when they are null.
            config.mBuildingSelectionMode = this.buildingSelectionMode;
            config.mFloorSelectionMode = this.floorSelectionMode;

            config.mInitialFloorIndex = this.initialFloorIndex;

            return config;
        }

        /**
         * Set the selection mode for building seen on mapView.
         *
         * @see MPSelectionMode
         * @param selectionMode Can be either {@link MPSelectionMode #AUTOMATIC} or {@link MPSelectionMode #MANUAL}
         * @return The Builder
         */
        public Builder setBuildingSelectionMode(MPSelectionMode selectionMode)
        {
            // Null is accepted and stored. It will replace the AUTOMATIC default when iBuild runs.
            this.buildingSelectionMode = selectionMode;
            return this;
        }

        /**
         * Set a custom adapter for the cluster icon.
         *
         * @see MPClusterIconAdapter
         * @param adapter The adapter to customize cluster icons
         * @return The Builder
         */
        public Builder setClusterIconAdapter(MPClusterIconAdapter adapter)
        {
            this.clusterIconAdapter = adapter;
            return this;
        }

        /**
         * Set the selection mode for floor seen on mapView.
         *
         * @see MPSelectionMode
         * @param selectionMode Can be either {@link MPSelectionMode #AUTOMATIC} or {@link MPSelectionMode #MANUAL}
         * @return The Builder
         */
        public Builder setFloorSelectionMode(MPSelectionMode selectionMode)
        {
            // Null is accepted and stored. It will replace the AUTOMATIC default when iBuild runs.
            this.floorSelectionMode = selectionMode;
            return this;
        }

        /**
         * Set a custom floor selector for the mapView.
         *
         * @see MPFloorSelectorInterface
         * @param fSelector Floor selector interface.
         * @return The Builder
         */
        public Builder setFloorSelector(MPFloorSelectorInterface fSelector)
        {
            this.floorSelector = fSelector;
            return this;
        }

        /**
         * Set a custom adapter for the InfoWindow.
         *
         * @see IInfoWindowAdapter
         * @param infoWAdapter IInfoWindowAdapter
         * @return The Builder
         */
        public Builder setInfoWindowAdapter(IInfoWindowAdapter infoWAdapter)
        {
            this.infoWindowAdapter = infoWAdapter;
            return this;
        }

        /**
         * Set the initial Floor index
         *
         * @param index Initial floor index to set.
         * @return The Builder
         */
        public Builder setInitialFloorIndex(Integer index) {
            // Null clears a previously chosen index.
            initialFloorIndex = index;
            return this;
        }

        /**
         * Set the typeface used for map label.
         *
         * @param typeface android.graphics.Typeface for rendering font on map.
         * @return The Builder
         */
        public Builder setMapFont(Typeface typeface)
        {
            this.typeface = typeface;
            return this;
        }

        /**
         * Set the typeface used for map label.
         *
         * @param typeface android.graphics.Typeface for rendering font on map
         * @param fontColor Hexadecimal color code for map font
         * @param showHalo Show text halo around label characters
         * @return The Builder
         * @deprecated 4.3.0
         */
        @Deprecated(since = "4.3.0")
        public Builder setMapLabelFont(Typeface typeface, String fontColor, boolean showHalo)
        {
            // Unlike setMapFont, this also overwrites the font color and the halo flag. The
            // boolean halo argument is boxed, so the halo flag is never null after this call.
            this.typeface = typeface;
            this.fontColor = fontColor;
            this.showHalo = showHalo;
            return this;
        }

        /**
         * Set a size of text on the map.
         *
         * @param textSize Size of text on the map in points.
         * @return The Builder
         * @deprecated 4.3.0
         */
        @Deprecated(since = "4.3.0")
        public Builder setMapLabelTextSize(int textSize)
        {
            // No range check is made. Zero or negative sizes are stored as given.
            this.fontTextSize = textSize;
            return this;
        }

        /**
         * Set to show floor selector or not.
         *
         * @param show Configuration parameter to show floor selector in the QuadaRix Map.
         * @return The Builder
         */
        public Builder setShowFloorSelector(boolean show) {
            showFloorSelector = show;
            return this;
        }

        /**
         * Set to display an info window when a map location is clicked.
         *
         * @param showInfoWindowOnClickedLocation determines whether an info window is displayed when a map location is clicked
         * @return The Builder
         */
        public Builder setShowInfoWindowOnLocationClicked(boolean showInfoWindowOnClickedLocation)
        {
            this.showInfoWindowOnClickedLocation = showInfoWindowOnClickedLocation;
            return this;
        }

        /**
         * Set to show the user position on the map or not.
         *
         * @param showUserPosition determines whether a user position is displayed on the map
         * @return The Builder
         */
        public Builder setShowUserPosition(boolean showUserPosition)
        {
            this.showUserPosition = showUserPosition;
            return this;
        }

        /**
         * Set to show tiles using fade in animation.
         *
         * @param tileFadeInEnabled true enables fadeIn animation for tile images. Disable animation with false param
         * @return The Builder
         */
        public Builder setTileFadeInEnabled(boolean tileFadeInEnabled)
        {
            this.tileFadeInEnabled = tileFadeInEnabled;
            return this;
        }
    }


    /*
     * Optional properties
     */
    protected MPSelectionMode mBuildingSelectionMode;
    protected MPClusterIconAdapter mClusterIconAdapter;
    protected Boolean mShowFloorSelector;
    protected Boolean mTileFadeInEnabled;
    protected MPSelectionMode mFloorSelectionMode;
    protected MPFloorSelectorInterface mFloorSelector;
    protected IInfoWindowAdapter mInfoWindowAdapter;
    protected Boolean mShowInfoWindowOnClickedLocation;
    protected Boolean mShowUserPosition;
    protected Typeface mTypeface;
    protected String mFontColor;
    protected Boolean mShowHalo;
    protected int mFontTextSize;
    protected Integer mInitialFloorIndex;

    // Required
    protected Context mContext;
    protected MPIMapProvider mMap;
    protected View mMapView;

    /**
     * Creates a configuration with automatic building and floor selection.
     */
    public MPIMapConfig()
    {
        // These defaults hold only until iBuild copies the Builder's selection modes over them.
        this.mFloorSelectionMode = MPSelectionMode.AUTOMATIC;
        this.mBuildingSelectionMode = MPSelectionMode.AUTOMATIC;
    }

}
