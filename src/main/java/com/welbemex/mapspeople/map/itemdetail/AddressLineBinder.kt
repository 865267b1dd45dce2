/*
 * Binds an address line view model by writing its single address line into the binding's root
 * view; the coroutine scope is unused because nothing is observed.
 */
package com.welbemex.mapspeople.map.itemdetail

import app.binding.ViewModelBinding
import com.welbemex.mapspeople.databinding.MpBuildingAddressLineViewModelBinding
import kotlinx.coroutines.CoroutineScope

class AddressLineBinder : ViewModelBinding<MpBuildingAddressLineViewModelBinding, AddressLineViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpBuildingAddressLineViewModelBinding,
        viewModel: AddressLineViewModel
    ) {
        binding.root.text = viewModel.addressLine
    }
}
