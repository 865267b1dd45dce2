/*
 * Carries the fields of a map-loading error event, with Gson writing each private property under
 * its SerializedName key, such as source-id and tile-id.
 */
package app.telemetry

import app.model.ErrorType
import app.model.TileId
import com.google.gson.annotations.SerializedName

data class MapLoadingErrorEventData(
        @SerializedName("begin") private val begin: Long,
        @SerializedName("end") private val end: Long?,
        @SerializedName("type") private val type: ErrorType,
        @SerializedName("message") private val message: String,
        @SerializedName("source-id") private val sourceId: String?,
        @SerializedName("tile-id") private val tileId: TileId?)
