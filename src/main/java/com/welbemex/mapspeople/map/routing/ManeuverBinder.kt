/*
 * Fills one direction row by copying the maneuver's icon and description text from
 * ManeuverViewModel into the row's views, once per bind.
 */
package com.welbemex.mapspeople.map.routing

import com.welbemex.mapspeople.databinding.MpDirectionItemViewModelBinding
import kotlinx.coroutines.CoroutineScope
import app.binding.ViewModelBinding

class ManeuverBinder : ViewModelBinding<MpDirectionItemViewModelBinding, ManeuverViewModel> {

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpDirectionItemViewModelBinding,
        viewModel: ManeuverViewModel
    ) {
        viewModel.iconRes?.let {
            binding.maneuerIcon.setImageResource(it)
        } ?: let {
            binding.maneuerIcon.setImageDrawable(null)
        }
        binding.maneuverDescription.text = viewModel.maneuverDescription
    }

}
