package app.labels;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quadarix.core.models.MPOnMarkerClickListener;

/**
 * Pairs a marker click listener with its layer manager for registration on the map.
 */
public final class MarkerClickWrapper implements GoogleMap.OnMarkerClickListener {
    public final MapLayerManager manager;
    public final MPOnMarkerClickListener listener;

    public MarkerClickWrapper(MapLayerManager mapLayerManager, MPOnMarkerClickListener mPOnMarkerClickListener) {
        this.manager = mapLayerManager;
        this.listener = mPOnMarkerClickListener;
    }

    /**
     * The listener gets the marker with its tag as id (a label's marker is tagged with its
     * location's id); false leaves the click to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return listener.onMarkerClick(MapLayerManager.markerOf(marker));
    }
}
