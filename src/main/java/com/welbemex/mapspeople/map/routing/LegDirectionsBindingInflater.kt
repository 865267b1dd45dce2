/*
 * Wraps the generated inflate call for the per-leg route directions binding as a singleton
 * function object, so it can be passed wherever a three-argument inflater is expected.
 */
package com.welbemex.mapspeople.map.routing

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpRouteLegDirectionsViewModelBinding

internal object LegDirectionsBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> MpRouteLegDirectionsViewModelBinding {
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): MpRouteLegDirectionsViewModelBinding {
        return MpRouteLegDirectionsViewModelBinding.inflate(inflater, container, attachToRoot)
    }
}
