/*
 * Hides the owner's marker by making it invisible; without a marker, run does nothing.
 */
package app.labels

import com.google.android.gms.maps.model.Marker

internal class OverlayClearCoroutine(
    private val owner: LabelView
) {
    suspend fun run() {
        owner.marker?.let(OverlayClearCoroutine.OverlayDisableAction)
    }

    /**
     * Holds no state, so one shared instance serves every run.
     */
    private object OverlayDisableAction : Function1<Marker, Unit> {
        override fun invoke(handle: Marker) {
            handle.setVisible(false)
        }
    }
}
