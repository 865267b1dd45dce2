/*
 * Holds one day's opening hours, filled by Gson through the serialized names since the setters are
 * private, and renders them as a short sentence.
 */
package com.quadarix.core

import com.google.gson.annotations.SerializedName

/**
 * Contains opening hours for one day
 */
class MPDailyOpeningHours {
    @SerializedName("closedAllDay")
    var closedAllDay: Boolean? = null
        private set

    @SerializedName("startTime")
    var startTime: String? = null
        private set

    @SerializedName("endTime")
    var endTime: String? = null
        private set

    override fun toString(): String {
        if (closedAllDay == true) {
            return "Closed all day"
        }

        // Reached when closedAllDay is false or null; a missing time prints as "null".
        return "Open from $startTime to $endTime"
    }
}
