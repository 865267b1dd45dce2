/*
 * Binds a category row to a CategoryViewModel. A click calls the model's listener, the selected
 * flow switches the row background on and off, and the icon and name are set once when the row is
 * bound.
 */
package com.welbemex.mapspeople.search

import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLatest
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpSearchCategoryViewModelBinding
import image.setScaledBitmap
import kotlinx.coroutines.CoroutineScope
import app.map.style.TransitionBase
import app.transition.TransitionFactory

class CategoryViewBinder : ViewModelBinding<ViewBinding, ViewModel> {

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ViewBinding,
        viewModel: ViewModel
    ) {
        // Both casts throw ClassCastException if this binder gets any other binding or view model
        // type, so it must only be paired with category rows.
        val viewBinding = binding as MpSearchCategoryViewModelBinding
        val searchCategoryViewModel = viewModel as CategoryViewModel
        // Each click calls the listener with no arguments, and the clicks are collected in the
        // coroutine scope passed to bind.
        viewBinding.root.clicks().collectIn(coroutineScope) {
            searchCategoryViewModel.listener()
        }
        // Selection background
        searchCategoryViewModel.selected.observeLatest(coroutineScope) {
            // Setting the background to null removes the highlight when selected goes back to
            // false.
            viewBinding.root.background = if (it) viewBinding.root.context.getDrawable(R.drawable.ic_directions_button_solid_16) else null
        }
        // Icon
        viewBinding.icon.setScaledBitmap(searchCategoryViewModel.iconUrl, ImageView.ScaleType.FIT_CENTER, 24)

        // Text
        viewBinding.title.text = searchCategoryViewModel.name
    }

    override fun transition(): TransitionBase {
        return TransitionFactory.create()
    }

}
