package com.quadarix.mapbox.internal

import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Postpones the IDLE camera event by 100 ms, then delivers it on [MapProvider.mainDispatcher].
 */
internal class CameraIdleDelayCoroutine(private val provider: MapProvider, private val inner: MPCameraEventListener) {

    suspend fun run() {
        // IDLE arrives 100 ms after run() is called; if the coroutine is cancelled during the
        // delay, no IDLE is sent.
        delay(100)
        withContext(provider.mainDispatcher) {
            inner.onCameraEvent(MPCameraEvent.IDLE)
        }
    }
}
