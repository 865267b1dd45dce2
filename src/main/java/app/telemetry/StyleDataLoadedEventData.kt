/*
 * Carries the begin time, optional end time and type of a style-data-loaded event for Gson
 * serialization.
 */
package app.telemetry

import app.model.StyleType
import com.google.gson.annotations.SerializedName

data class StyleDataLoadedEventData(
        @SerializedName("begin") private val begin: Long,
        @SerializedName("end") private val end: Long?,
        @SerializedName("type") private val type: StyleType)
