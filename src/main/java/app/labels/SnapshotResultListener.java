/*
 * Applies a loaded bitmap and optional circle styling to a PositionPresenter's existing marker and
 * circle; nothing is created here.
 */
package app.labels;

import android.graphics.Bitmap;

import com.quadarix.core.OnResultAndDataReadyListener;
import com.quadarix.core.errors.MIError;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public final class SnapshotResultListener implements OnResultAndDataReadyListener<Bitmap> {
    public final PositionPresenter holder;
    public final Float maxZoom;
    public final Integer minZoom;
    public final Integer tilt;

    public SnapshotResultListener(PositionPresenter positionPresenter, Float f, Integer num, Integer num2) {
        this.holder = positionPresenter;
        this.maxZoom = f;
        this.minZoom = num;
        this.tilt = num2;
    }

    @Override
    public final void onResult(Bitmap bitmap, MIError mIError) {
        Circle circle;
        // A null bitmap or any reported error leaves the marker and circle unchanged.
        if (bitmap == null) {
            return;
        }
        if (mIError != null) {
            return;
        }
        Marker marker = this.holder.marker;
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        // Each optional value is applied only when it is set and the presenter has a circle:
        // maxZoom becomes the stroke width, minZoom the stroke colour and tilt the fill colour.
        // Example: maxZoom 3.5f with minZoom and tilt null sets the width to 3.5 and leaves both
        // colours as they were.
        Float f = this.maxZoom;
        if (f != null && (circle = this.holder.circle) != null) {
            circle.setStrokeWidth(f.floatValue());
        }
        Integer num = this.minZoom;
        if (num != null) {
            Circle circle2 = this.holder.circle;
            if (circle2 != null) {
                int intValue = num.intValue();
                circle2.setStrokeColor(intValue);
            }
        }
        Integer num2 = this.tilt;
        if (num2 != null) {
            Circle circle3 = this.holder.circle;
            if (circle3 != null) {
                int intValue2 = num2.intValue();
                circle3.setFillColor(intValue2);
            }
        }
    }
}
