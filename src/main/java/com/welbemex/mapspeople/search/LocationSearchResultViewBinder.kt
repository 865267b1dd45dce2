/*
 * Binds a location search result row. A click runs the view model's onClick, and the icon, title
 * and subtitle are written into the row once.
 */
package com.welbemex.mapspeople.search

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import com.welbemex.mapspeople.databinding.MpLocationSearchResultItemViewModelBinding
import image.setScaledBitmap
import kotlinx.coroutines.CoroutineScope
import app.map.style.TransitionBase
import app.transition.TransitionFactory

class LocationSearchResultViewBinder: ViewModelBinding<ViewBinding, ViewModel> {

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ViewBinding,
        viewModel: ViewModel
    ) {
        // Both casts throw ClassCastException for any other binding or view model type, so this
        // binder must only be used with location result rows.
        val viewBinding = binding as MpLocationSearchResultItemViewModelBinding
        val searchResultViewModel = viewModel as LocationSearchResultViewModel
        // Each click event calls onClick once, and the clicks are collected in the coroutine scope
        // passed to bind.
        viewBinding.root.clicks().collectIn(coroutineScope) {
            searchResultViewModel.onClick()
        }
        // Icon
        viewBinding.icon.setScaledBitmap(searchResultViewModel.iconUrl, ImageView.ScaleType.FIT_CENTER, 24)

        // Text
        viewBinding.title.text = searchResultViewModel.title

        viewBinding.subtitle.text = searchResultViewModel.subtitle
        viewBinding.subtitle.visibility =
            if (searchResultViewModel.subtitle != null) View.VISIBLE else View.GONE
    }

    override fun transition(): TransitionBase {
        return TransitionFactory.create()
    }

}
