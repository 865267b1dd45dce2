package app.labels;

import app.net.GoogleMapWrapper;
import com.quadarix.core.models.IInfoWindowAdapter;

/**
 * Holds an IInfoWindowAdapter so it can be registered as the map's info window callback.
 */
public final class InfoWindowAdapterHolder implements GoogleMapWrapper.InfoWindowCallback {
    public final IInfoWindowAdapter adapter;

    public InfoWindowAdapterHolder(IInfoWindowAdapter iInfoWindowAdapter) {
        this.adapter = iInfoWindowAdapter;
    }
}
