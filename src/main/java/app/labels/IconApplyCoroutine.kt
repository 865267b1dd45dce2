/*
 * Updates a label's marker icon from a bitmap. run either takes the host's pending bitmap or loads
 * a fresh one, clears the pending slot, and then switches to the host's dispatcher. With a bitmap,
 * IconPostCoroutine sets the marker's icon, anchor and rotation; without one,
 * OverlayClearCoroutine hides the marker.
 */
package app.labels

import android.graphics.Bitmap
import android.os.RemoteException
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException as RemoteCallException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class IconApplyCoroutine(
    private val forceReload: Boolean,
    private val host: LabelView
) {
    suspend fun run() {
        val dispatcher: CoroutineDispatcher = host.dispatcher
        // The pending bitmap is reused only when the flag is set and one is available
        var preset: Bitmap? = host.pendingBitmap
        // Example: with forceReload false, loadBitmap is always called even when a pending bitmap
        // exists; with forceReload true and no pending bitmap, it is also called.
        if (!forceReload || preset == null) {
            preset = host.loadBitmap()
        }
        // The slot is cleared on every path, so a pending bitmap is consumed by at most one run.
        host.pendingBitmap = null
        val loadResult = preset
        if (loadResult != null) {
            withContext(dispatcher) {
                IconApplyCoroutine.IconPostCoroutine(host, loadResult).run()
            }
        } else {
            withContext(dispatcher) {
                OverlayClearCoroutine(host).run()
            }
        }
    }

    internal class IconPostCoroutine(
        private val host: LabelView,
        private val bitmap: Bitmap
    ) {
        suspend fun run() {
            // When the host has no marker, nothing is applied.
            host.marker?.let(IconPostCoroutine.IconApplyAction(host, bitmap))
        }

        private class IconApplyAction(
            private val host: LabelView,
            private val bitmap: Bitmap
        ) : Function1<Marker, Unit> {
            override fun invoke(marker: Marker) {
                val icon = host.createIconHolder(this.bitmap)
                // If no icon holder can be built, the marker is left untouched, including its
                // anchor and rotation.
                if (icon != null) {
                    try {
                        marker.setIcon(icon)
                    } catch (e1: RemoteException) {
                        // Each setter wraps RemoteException in the library's unchecked
                        // RuntimeRemoteException, which stops the remaining setters.
                        throw RemoteCallException(e1)
                    }

                    // The anchor comes from the host's offset pair, with first used as x and second as y.
                    val offset = host.anchorOffset
                    val anchorX = offset.first.toFloat()
                    val anchorY = offset.second.toFloat()
                    try {
                        marker.setAnchor(anchorX, anchorY)
                    } catch (e1: RemoteException) {
                        throw RemoteCallException(e1)
                    }

                    val rotation = offset.first.toFloat()
                    try {
                        marker.setRotation(rotation)
                    } catch (e1: RemoteException) {
                        throw RemoteCallException(e1)
                    }
                }
            }
        }
    }
}
