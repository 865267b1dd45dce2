/*
 * Bridges Google Maps ground-overlay clicks to a feature listener by passing the overlay's tag as
 * the feature id.
 */
package app.labels;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.quadarix.core.models.MPOnFeatureClickListener;

public final class FeatureClickWrapper implements GoogleMap.OnGroundOverlayClickListener {
    public final MapLayerManager manager;
    public final MPOnFeatureClickListener listener;

    public FeatureClickWrapper(MapLayerManager mapLayerManager, MPOnFeatureClickListener mPOnFeatureClickListener) {
        this.manager = mapLayerManager;
        this.listener = mPOnFeatureClickListener;
    }

    /**
     * A 2D model's overlay carries its location's id as tag (SetTileOverlayJob).
     */
    @Override
    public void onGroundOverlayClick(GroundOverlay groundOverlay) {
        // The tag is cast to String, so an overlay tagged with another type throws
        // ClassCastException, and an untagged overlay passes null.
        listener.onFeatureClicked((String) groundOverlay.getTag());
    }
}
