package com.welbemex.mapspeople.map.routing

import android.widget.EditText
import com.welbemex.mapspeople.databinding.MpRoutePlanningViewModelBinding

class EditTextQuerySyncCoroutineAlt(
    private val editText: EditText,
    private val binding: MpRoutePlanningViewModelBinding
) {
    /**
     * Behaves the same as EditTextQuerySyncCoroutine.
     */
    suspend operator fun invoke(query: String?) {
        RoutePlanningBinder.bindSearchIcon(editText, binding, query)
    }
}
