package app.labels;

import android.graphics.Bitmap;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.SnapshotCompleteCallback;
import com.mapbox.maps.SnapshotOverlayCallback;
import com.mapbox.maps.SnapshotResultCallback;
import com.mapbox.maps.Snapshotter;
import com.quadarix.core.OnResultAndDataReadyListener;
import com.quadarix.core.errors.MIError;
import app.authcache.BitmapConverter;
import app.net.GoogleMapWrapper;
import mapmodel.CircleOptionsBuilder;
import mapmodel.MarkerHandle;
import mapmodel.MarkerOptionsBuilder;

/**
 * Dual-purpose adapter; the three fields are cast to different types depending on which callback
 * runs.
 */
public final class SnapshotCallbackAdapter implements OnResultAndDataReadyListener, SnapshotCompleteCallback {
    public final Object snapshotter;
    public final Object callback;
    public final Object overlayCallback;

    public SnapshotCallbackAdapter(Object obj, Object obj2, Object obj3) {
        this.snapshotter = obj;
        this.callback = obj2;
        this.overlayCallback = obj3;
    }

    @Override
    public void onResult(Object obj, MIError mIError) {
        // In onResult the fields hold marker options, the presenter and circle options, not
        // snapshot objects.
        MarkerOptionsBuilder markerOptionsBuilder = (MarkerOptionsBuilder) this.snapshotter;
        PositionPresenter positionPresenter = (PositionPresenter) this.callback;
        CircleOptionsBuilder circleOptionsBuilder = (CircleOptionsBuilder) this.overlayCallback;
        Bitmap bitmap = (Bitmap) obj;
        GoogleMapWrapper googleMapWrapper = positionPresenter.map;
        // A null bitmap clears any previous icon instead of keeping it.
        markerOptionsBuilder.icon = bitmap != null ? BitmapConverter.fromBitmap(bitmap) : null;
        // The marker and circle are added only once the presenter is initialized; otherwise the
        // icon is just stored on the options.
        if (positionPresenter.initialized) {
            MarkerHandle markerHandle = googleMapWrapper.addMarker(markerOptionsBuilder);
            positionPresenter.marker = markerHandle;
            if (markerHandle != null) {
                // Title applied only if addMarker returned a handle.
                markerHandle.setTitle("-<MIBD>-");
            }
            // Circle is added even when the marker add returned null.
            positionPresenter.circle = googleMapWrapper.addCircle(circleOptionsBuilder);
        }
    }

    @Override
    public void run(Expected expected) {
        // In run the fields hold the snapshotter and its two callbacks.
        Snapshotter.b((Snapshotter) this.snapshotter, (SnapshotResultCallback) this.callback, (SnapshotOverlayCallback) this.overlayCallback, expected);
    }
}
