/*
 * For kind 0, records the start of a map move, then tells each move listener in order that the
 * move began with the shared detector, and returns true. Any other kind starts a back gesture on a
 * dispatcher. It picks the newest enabled handler, cancels any handler already in progress, and
 * then makes the picked handler, or null, the one in progress.
 */
package app.camera2

import backpress.BackDispatcher
import backpress.BackHandler

 class MoveGestureCallback(val mapCameraManager: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(kind){

            0 -> {
                var map: MapCameraManager = mapCameraManager as MapCameraManager
                map.onMoveStarted()
                val detector = map.moveGestureListener.detector
                for(listener in (map.moveListeners)){
                    listener.onMoveBegin(detector)
                }
                return true
            }

            else -> { var manager = mapCameraManager as BackDispatcher
                // asReversed scans the newest-added handlers first; every handler is cast to
                // BackHandler, so an entry of another type throws.
                val enabledHandler =
                    manager.handlers.asReversed().firstOrNull { (it as BackHandler).isEnabled } as BackHandler?
                if (manager.inProgressHandler != null) {
                    // Cancelling comes before the replacement so the previous handler is ended
                    // before inProgressHandler is overwritten.
                    manager.cancelCurrent()
                }
                manager.inProgressHandler = enabledHandler
                return Unit
            }
        }
    }

}
