/*
 * Carries the timing, id, type, load flag and optional tile of a source-data-loaded event; with
 * Gson's default settings, a null end, loaded or tile-id is omitted.
 */
package app.telemetry

import app.model.SourceType
import app.model.TileId
import com.google.gson.annotations.SerializedName

data class SourceDataLoadedEventData(
        @SerializedName("begin") private val begin: Long,
        @SerializedName("end") private val end: Long?,
        @SerializedName("id") private val id: String,
        @SerializedName("type") private val type: SourceType,
        @SerializedName("loaded") private val loaded: Boolean?,
        @SerializedName("tile-id") private val tileID: TileId?)
