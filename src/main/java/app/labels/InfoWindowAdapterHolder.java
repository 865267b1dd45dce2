/*
 * Lets a Google map ask the app's info-window adapter for views, converting each Google Marker to
 * the app's marker type through MapLayerManager.markerOf first.
 */
package app.labels;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quadarix.core.models.IInfoWindowAdapter;

public final class InfoWindowAdapterHolder implements GoogleMap.InfoWindowAdapter {
    public final IInfoWindowAdapter adapter;

    public InfoWindowAdapterHolder(IInfoWindowAdapter iInfoWindowAdapter) {
        this.adapter = iInfoWindowAdapter;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Per Google Maps, a null view here makes the map try getInfoContents next.
        return adapter.getInfoWindow(MapLayerManager.markerOf(marker));
    }

    @Override
    public View getInfoContents(Marker marker) {
        return adapter.getInfoContents(MapLayerManager.markerOf(marker));
    }
}
