/*
 * Finishes drawing a position marker once its icon bitmap arrives. The three captured objects are
 * a prepared MarkerOptions, the PositionPresenter and a prepared CircleOptions. onResult adds both
 * shapes to the presenter's map and stores their handles on the presenter.
 */
package app.labels;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quadarix.core.OnResultAndDataReadyListener;
import com.quadarix.core.errors.MIError;

/**
 * Adds the position marker and circle once the presenter's icon is loaded. (The class also held a
 * merged lambda of the Mapbox snapshotter's internals; it is left out.)
 */
public final class SnapshotCallbackAdapter implements OnResultAndDataReadyListener<Bitmap> {
    public final Object snapshotter;
    public final Object callback;
    public final Object overlayCallback;

    public SnapshotCallbackAdapter(Object obj, Object obj2, Object obj3) {
        this.snapshotter = obj;
        this.callback = obj2;
        this.overlayCallback = obj3;
    }

    @Override
    public void onResult(Bitmap bitmap, MIError mIError) {
        MarkerOptions markerOptionsBuilder = (MarkerOptions) this.snapshotter;
        PositionPresenter positionPresenter = (PositionPresenter) this.callback;
        CircleOptions circleOptionsBuilder = (CircleOptions) this.overlayCallback;
        GoogleMap googleMapWrapper = positionPresenter.map;
        // A null bitmap, as on a failed load, sets a null icon, which Google Maps draws as its
        // default marker; the error argument itself is not read.
        markerOptionsBuilder.icon(bitmap != null ? BitmapDescriptorFactory.fromBitmap(bitmap) : null);
        // If the presenter is not initialized, nothing is added, and only the options keep the
        // icon.
        if (positionPresenter.initialized) {
            Marker markerHandle = googleMapWrapper.addMarker(markerOptionsBuilder);
            positionPresenter.marker = markerHandle;
            if (markerHandle != null) {
                markerHandle.setTitle("-<MIBD>-");
            }
            positionPresenter.circle = googleMapWrapper.addCircle(circleOptionsBuilder);
        }
    }
}
