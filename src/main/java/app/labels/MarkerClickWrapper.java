package app.labels;

import app.net.GoogleMapWrapper;
import com.quadarix.core.models.MPOnMarkerClickListener;

/**
 * Pairs a marker click listener with its layer manager for registration on the map.
 */
public final class MarkerClickWrapper implements GoogleMapWrapper.MarkerClickCallback {
    public final MapLayerManager manager;
    public final MPOnMarkerClickListener listener;

    public MarkerClickWrapper(MapLayerManager mapLayerManager, MPOnMarkerClickListener mPOnMarkerClickListener) {
        this.manager = mapLayerManager;
        this.listener = mPOnMarkerClickListener;
    }
}
