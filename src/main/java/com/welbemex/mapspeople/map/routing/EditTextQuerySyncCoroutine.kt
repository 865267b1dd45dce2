/*
 * A suspending wrapper that hands each new query, which may be null, to
 * RoutePlanningBinder.bindSearchIcon together with its EditText and the route-planning binding.
 */
package com.welbemex.mapspeople.map.routing

import android.widget.EditText
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding

class EditTextQuerySyncCoroutine(
    private val editText: EditText,
    private val binding: MpRoutePlanningViewModelBinding
) {
    suspend operator fun invoke(query: String?) {
        RoutePlanningBinder.bindSearchIcon(editText, binding, query)
    }
}
