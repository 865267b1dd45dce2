/*
 * Binds a categories view model by writing its already joined categories text into the categories
 * view of the location subtitle layout, with no observation.
 */
package com.welbemex.mapspeople.map.itemdetail

import app.binding.ViewModelBinding
import com.welbemex.mapspeople.databinding.MpLocationSubtitleViewModelBinding
import kotlinx.coroutines.CoroutineScope

class CategoriesBinder : ViewModelBinding<MpLocationSubtitleViewModelBinding, CategoriesViewModel> {

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpLocationSubtitleViewModelBinding,
        viewModel: CategoriesViewModel
    ) {
        binding.categories.text = viewModel.categoriesText
    }
}
