/*
 * Holds one maneuver's description text and optional icon resource id.
 */
package com.welbemex.mapspeople.map.routing

import androidx.lifecycle.ViewModel

class ManeuverViewModel(
    val maneuverDescription: String,
    val iconRes: Int?
) : ViewModel()
