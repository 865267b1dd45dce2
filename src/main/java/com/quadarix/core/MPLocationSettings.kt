/*
 * Carries a location's selectable flag, which is null when the serialized data omits it.
 */
package com.quadarix.core

import com.google.gson.annotations.SerializedName

data class MPLocationSettings(
    @SerializedName("selectable")
    var selectable: Boolean?
)
