/*
 * Repositions a label's marker when the model's anchor changes. If the owner's animator is
 * mid-run, it is stopped and the marker's live position is read. The model's anchor is then
 * compared by floor index with the anchor given at construction. On the same floor the marker
 * moves through owner.moveMarker; on a different floor, or with no constructor anchor, a
 * MapPointCallback is handed to SupportUtils.ifPresent with the owner's marker instead.
 */
package app.labels

import android.animation.ValueAnimator
import android.os.RemoteException
import app.authcache.GoogleMapConverter
import app.camera2.MapPointCallback
import app.marker.RemoteCallException
import app.net.GoogleMapWrapper
import com.google.android.gms.maps.model.LatLng
import com.quadarix.core.MPPoint
import com.quadarix.core.MPViewMaker
import support.util.SupportUtils

internal class AnchorUpdateAction(
    private val owner: LabelView,
    private val anchorPoint: MPPoint?
) : Function2<MPViewMaker, GoogleMapWrapper, Unit> {
    override fun invoke(model: MPViewMaker, map: GoogleMapWrapper) {
        val anchorPointIn: MPPoint? = model.getAnchor()
        var runningPoint: MPPoint? = null
        val animator: ValueAnimator = owner.animator
        val isRunning: Boolean = animator.isRunning()
        if (isRunning) {
            // Stop the running move and continue from the marker's current position
            animator.removeAllUpdateListeners()
            // With the update listeners already removed, cancel and end leave the animator
            // finished without calling them again.
            animator.cancel()
            animator.end()
            val nonEmptyMarker = SupportUtils.nonEmptyOrNull(owner.marker)
            if (nonEmptyMarker != null) {
                var latLng: LatLng?
                try {
                    val delegate = nonEmptyMarker.marker
                    latLng = delegate.getPosition()
                } catch (ex: RemoteException) {
                    // A remote map failure is rethrown as RemoteCallException, which aborts the
                    // whole action.
                    throw RemoteCallException(ex)
                }
                if (latLng != null) {
                    runningPoint = MPPoint(latLng.latitude, latLng.longitude)
                }
            }
        }
        // A null model anchor enters this branch but moves nothing, because both inner cases need
        // it. Example: model floor 2 with constructor floor 2 moves the marker; floors 2 and 3 go
        // to the else branch.
        if (anchorPointIn == null || (anchorPoint != null && anchorPointIn.getFloorIndex() == anchorPoint.getFloorIndex())) {
            // A captured live position wins over the constructor anchor as moveMarker's second
            // point, and the model's anchor is always its first.
            if (anchorPointIn != null && runningPoint != null) {
                val anchorLatLng = GoogleMapConverter.toGoogleLatLng(anchorPointIn.getLatLng())
                val runningLatLng = runningPoint.getLatLng()
                if (runningLatLng != null) {
                    owner.moveMarker(
                        anchorLatLng,
                        GoogleMapConverter.toGoogleLatLng(runningLatLng)
                    )
                }
            } else if (anchorPointIn != null && anchorPoint != null) {
                val anchorLatLng = GoogleMapConverter.toGoogleLatLng(anchorPointIn.getLatLng())
                val targetLatLng = anchorPoint.getLatLng()
                if (targetLatLng != null) {
                    owner.moveMarker(
                        anchorLatLng,
                        GoogleMapConverter.toGoogleLatLng(targetLatLng)
                    )
                }
            }
        } else {
            SupportUtils.ifPresent(owner.marker, MapPointCallback(anchorPointIn, 1))
        }
    }
}
