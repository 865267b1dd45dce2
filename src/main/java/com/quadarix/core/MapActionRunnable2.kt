/*
 * Runnable that performs one of two deferred map actions, choosing the branch by mActionType and
 * reading its inputs from four untyped slots.
 */
package com.quadarix.core

import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorType
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.quadarix.core.errors.MIError
import java.util.Date
import java.util.UUID

class MapActionRunnable2(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val mActionType: Int,
) : Runnable {

    override fun run() {
        when (mActionType) {
            // Type 0: the slots hold an optional error, config, token and listener, all nullable
            // casts, which are passed on to MapControl.onQuadaRixReadyEvent.
            0 -> {
                // OnQuadaRixReadyEvent
                val error = first as MIError?
                val config = second as MPIMapConfig?
                val token = third as UUID?
                val listener = fourth as OnMapControlReadyListener?
                MapControl.onQuadaRixReadyEvent(config, token, listener, error)
            }

            else -> {
                // Any other type uses non-null casts, so a null or wrongly typed slot throws here;
                // the values become a SOURCE loading error for the GeoJSON source, reported
                // through the style manager's error delegate.
                val mapStyleManager = first as MapboxStyleManager
                val mSource = second as String
                val geoJsonSource = third as GeoJsonSource
                val cacheInvalidationTimestamp = fourth as Date
                mapStyleManager.mapLoadingErrorDelegate.sendMapLoadingError(
                    MapLoadingError(
                        MapLoadingErrorType.SOURCE, mSource,
                        geoJsonSource.sourceId, null, cacheInvalidationTimestamp
                    )
                )
            }
        }
    }
}
