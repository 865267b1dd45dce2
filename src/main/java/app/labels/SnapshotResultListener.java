package app.labels;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.quadarix.core.OnResultAndDataReadyListener;
import com.quadarix.core.errors.MIError;
import app.camera2.InteractionCallback;
import mapmodel.CircleHandle;
import mapmodel.RemoteCallException;
import support.util.SupportUtils;

/**
 * Applies a rendered bitmap and optional circle styling to the presenter's marker and circle.
 */
public final class SnapshotResultListener implements OnResultAndDataReadyListener {
    public final PositionPresenter holder;
    /**
     * Despite the names, maxZoom is used as stroke width, minZoom as stroke color and tilt as fill
     * color.
     */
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
    public final void onResult(Object data, MIError mIError) {
        CircleHandle circle;
        Bitmap bitmap = (Bitmap) data;
        // A missing bitmap or any error skips all updates, including circle styling.
        if (bitmap == null) {
            return;
        }
        if (mIError != null) {
            return;
        }
        // Icon update runs only if a marker exists.
        SupportUtils.ifPresent(this.holder.marker, new InteractionCallback(bitmap, 1));
        Float f = this.maxZoom;
        // Each style value is applied only when both the value and the circle are present, so
        // nulls leave the current styling.
        if (f != null && (circle = this.holder.circle) != null) {
            try {
                circle.delegate.setStrokeWidth(f.floatValue());
            } catch (RemoteException e) {
                // A RemoteException aborts the remaining style updates.
                throw new RemoteCallException(e);
            }
        }
        Integer num = this.minZoom;
        if (num != null) {
            CircleHandle circle2 = this.holder.circle;
            if (circle2 != null) {
                int intValue = num.intValue();
                try {
                    circle2.delegate.setStrokeColor(intValue);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            }
        }
        Integer num2 = this.tilt;
        if (num2 != null) {
            CircleHandle circle3 = this.holder.circle;
            if (circle3 != null) {
                int intValue2 = num2.intValue();
                try {
                    circle3.delegate.setFillColor(intValue2);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
            }
        }
    }
}
