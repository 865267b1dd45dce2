/*
 * Wraps the generated MpDirectionItemViewModelBinding.inflate as a function object, so the item
 * binding can be passed wherever an inflater of that shape is expected.
 */
package com.welbemex.mapspeople.map.routing

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpDirectionItemViewModelBinding

class DirectionItemInflater: (LayoutInflater, ViewGroup?, Boolean) -> MpDirectionItemViewModelBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ) = MpDirectionItemViewModelBinding.inflate(inflater, parent, attachToParent)

    companion object {
        // One shared instance, which works because the class holds no state.
        val INFLATER = DirectionItemInflater()
    }
}
