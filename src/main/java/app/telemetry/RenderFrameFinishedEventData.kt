/*
 * Carries the timing, render mode and repaint and placement flags of a finished render frame,
 * which Gson serializes under the annotated keys.
 */
package app.telemetry

import app.model.RenderMode
import com.google.gson.annotations.SerializedName

data class RenderFrameFinishedEventData(
        @SerializedName("begin") private val begin: Long,
        @SerializedName("end") private val end: Long?,
        @SerializedName("render-mode") private val renderMode: RenderMode,
        @SerializedName("needs-repaint") private val needsRepaint: Boolean,
        @SerializedName("placement-changed") private val placementChanged: Boolean)
