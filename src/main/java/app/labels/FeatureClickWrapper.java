package app.labels;

import app.net.GoogleMapWrapper;
import com.quadarix.core.models.MPOnFeatureClickListener;

/**
 * Pairs a feature click listener with its layer manager for registration on the map.
 */
public final class FeatureClickWrapper implements GoogleMapWrapper.FeatureClickCallback {
    public final MapLayerManager manager;
    public final MPOnFeatureClickListener listener;

    public FeatureClickWrapper(MapLayerManager mapLayerManager, MPOnFeatureClickListener mPOnFeatureClickListener) {
        this.manager = mapLayerManager;
        this.listener = mPOnFeatureClickListener;
    }
}
