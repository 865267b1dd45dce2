package com.quadarix.core.models;

import android.view.View;

import com.quadarix.core.MPDirectionsServiceExternalInterface;
import com.quadarix.core.MPDistanceMatrixServiceInterface;
import com.quadarix.core.MPFeatureType;
import com.quadarix.core.MPIPositionPresenter;
import com.quadarix.core.MPIRouteRenderer;
import com.quadarix.core.MPLocationViewModel;
import com.quadarix.core.MPMapRendererConfig;
import com.quadarix.core.MPReadyListener;
import com.quadarix.core.MPViewMaker;

import java.util.List;

/**
 * Abstraction layer for a map provider.
 * The QuadaRix SDK must not be used with this interface directly, it's automatically used by the SDK internally.
 */
public interface MPIMapProvider
{
   /**
    * Identifies this provider implementation by name; the interface itself does not constrain the
    * returned value.
    */
   String getProviderName();

   /**
    * Used to set the initial map padding on construction.
    */
   void setPadding(int left, int top, int right, int bottom );

   /**
    * Clears all custom features from the map.
    * Does not affect the base map data.
    */
   void clear();

   /**
    * Releases the map held by the given container view; the view passed should be the one the map
    * was created in.
    */
   void destroyMap( View mapContainerView );

   /**
    * Sets a collection of viewmodels to the mapprovider.
    * @param viewModels the viewmodels to be displayed on the map
    * @param config configurations for the viewmodels on the map
    * @param listener called when the viewmodels are done rendering
    */
   void setViewModels( List<MPViewMaker> viewModels, MPMapRendererConfig config, final MPReadyListener listener );

   /**
    * Gets all hidden features
    * @return a list of all hidden features
    */
   List<MPFeatureType> getHiddenFeatures();
   /**
    * Sets elements to be hidden or shown on the map
    * @param hiddenFeatures the features to be hidden, all other features will be shown
    */
   void setHiddenFeatures( List<MPFeatureType> hiddenFeatures );

   /**
    * Returns the renderer used to draw routes on this provider's map.
    */
   MPIRouteRenderer getRouteRenderer();

   /**
    * Each listener setter takes one listener, so setting a new one is expected to take the place
    * of the previous one.
    */
   void setOnMapClickListener( IOnMapClickListener listener );
   void setOnMarkerClickListener( MPOnMarkerClickListener listener );

   /**
    * Supplies the adapter that builds info window content for selected markers.
    */
   void setInfoWindowAdapter( IInfoWindowAdapter adapter );
   /**
    * Extrusions, 3D models and ground overlays each have their own click listener, so one feature
    * type's clicks can be handled apart from the others.
    */
   void setOnExtrusionClickListener( MPOnFeatureClickListener listener );
   void setOnModel3DClickListener( MPOnFeatureClickListener listener );
   void setOnGroundoverlayClickListener( MPOnFeatureClickListener listener );
   /**
    * Receives camera events so callers can react to map movement.
    */
   void setOnCameraEventListener(MPCameraEventListener listener);

   /**
    * Close and click on an info window share one listener type but are set separately.
    */
   void setOnInfoWindowCloseListener( MPOnInfoWindowClickListener listener );
   void setOnInfoWindowClickListener( MPOnInfoWindowClickListener listener );

   /**
    * Applies a json map styling
    * @param mapStyleOptions json in a MPMapStyleOptions object
    * @return false if the styling is invalid
    */
   boolean setMapStyle( MPMapStyleOptions mapStyleOptions );

   ///////////////////////////////////////
   // Camera Methods

   MPICameraOperator getCameraOperator();

   ///////////////////////////////////////
   // Feature Interaction

   void selectLocation( String id, boolean showPopup, MPLocationViewModel viewModel );
   /**
    * Undoes the last selectLocation call, including any popup it opened.
    */
   void deselectLocation();

   ///////////////////////////////////////
   // Overlays

   MPITileOverlay addTileOverlay( MPTileOverlayOptions tileOverlayOptions );

   ///////////////////////////////////////
   // Services

   MPDirectionsServiceExternalInterface getDirectionsService();

   /**
    * Service used for distance matrix queries against this provider.
    */
   MPDistanceMatrixServiceInterface getDistanceMatrixService();

   /**
    * Presenter that draws the user's position on this provider's map.
    */
   MPIPositionPresenter getPositionPresenter();

   ///////////////////////////////////////
   // Misc

   /**
    *
    * @return the max zoom level for the custom map, or null if no custom map is set
    */
   Float getMaxZoomLevel();
}
