package app.labels

import app.marker.MarkerHandle
import support.util.SupportUtils

/**
 * Hides the host's marker if it has one. The marker is kept and only made invisible.
 */
internal class OverlayClearCoroutine(
    private val owner: LabelView
) {
    suspend fun run() {
        SupportUtils.ifPresent(owner.marker, OverlayClearCoroutine.OverlayDisableAction)
    }

    private object OverlayDisableAction : Function1<MarkerHandle, Unit> {
        override fun invoke(handle: MarkerHandle) {
            handle.setVisible(false)
        }
    }
}
