/*
 * Handles a view click according to kind. Kind 0 emits Unit into a producer scope. Kind 1 sets the
 * map camera's bearing back to 0 and then calls a() on each entry of i_3. Any other kind clears a
 * text field and calls q() on the presenter. The target must match the cast for its kind, or the
 * click throws ClassCastException.
 */
package app.binding

import android.view.View
import com.mapbox.maps.CameraOptions
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            // NavigationClickCollector passes its producer scope as the target for this kind.
            0 -> (target as ProducerScope<Unit>).trySendBlocking(Unit)
            1 -> {
                // Returns without effect when d is null, and does nothing while h.k is false.
                val mapController = (target as C4.b_2).d ?: return
                if (mapController.h.k) {
                    // When f is present, the bearing change goes through it with a builder tagged
                    // Maps-Compass and given 300. Otherwise the camera is set directly on d.
                    val camera = mapController.f
                    if (camera != null) {
                        val cameraOptions = CameraOptions.Builder()
                            .bearing(0.0)
                            .build()
                        val builder = x4.v_2.a_2()
                        builder.a = "Maps-Compass"
                        builder.b(
                            300L
                        )
                        camera.f(
                            cameraOptions,
                            builder.a(),
                            null
                        )
                    } else {
                        mapController.d.setCamera(
                            CameraOptions.Builder()
                                .bearing(0.0)
                                .build()
                        )
                    }
                    mapController.i_3.forEach {
                        it.a()
                    }
                }
            }
            else -> {
                val presenter = target as y3.f_2
                // Nothing happens when i is null; if only its text is null, q() still runs.
                presenter.i?.apply {
                    text?.clear()
                    presenter.q()
                }
            }
        }
    }
}
