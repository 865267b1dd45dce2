/*
 * Formats distances and times as display strings with a unit.
 */
package com.quadarix.mapbox.services

import app.util.ColorUtils
import java.util.Locale

internal object Utils {
    /**
     * Rounds to whole metres, e.g. 12.6 gives "13 m".
     */
    fun distanceToString(meters: Number): String = String.format(Locale.ROOT, "%.0f m", meters.toDouble())
    fun timeToString(seconds: Number): String = "${ColorUtils.formatNumber(seconds.toDouble())} sec"
}
