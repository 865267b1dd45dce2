/*
 * Binds either a link button or a connectivity message bar, choosing by the view type fixed at
 * construction and casting binding and view model to match. Type 0 sets the button label and runs
 * the show action on each click; any other type feeds insets into the bar margin, refreshes on
 * click, sets the offline text and follows the connection state with a busy indicator. Every
 * collection runs in the given scope and stops when it is cancelled.
 */
package com.welbemex.mapspeople.map.itemdetail

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLiveData
import com.welbemex.mapspeople.databinding.MpMapItemDetailCustomLinkViewModelBinding
import content.BindMarginCoroutine
import content.BusyIndicatorBinder
import content.ConnectivityMessageViewModel
import content.RefreshOnConnectedCoroutine
import kotlinx.coroutines.CoroutineScope
import app.binding2.ConnectivityMessageBinding
import app.view.viewEvents

class ItemDetailBinder(private val viewType: Int) : ViewModelBinding<ViewBinding, ViewModel> {

    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        when (viewType) {
            // The casts throw ClassCastException if view type 0 is paired with anything but the
            // custom link layout and a ButtonViewModel.
            0 -> {
                binding as MpMapItemDetailCustomLinkViewModelBinding
                viewModel as ButtonViewModel
                binding.root.text = viewModel.buttonText
                binding.root.clicks().collectIn(
                    coroutineScope,
                    // The Java suspend lambda is a suspend (Unit) -> Unit at run time.
                    @Suppress("UNCHECKED_CAST")
                    (ItemDetailShowAction(viewModel, null) as suspend (Unit) -> Unit)
                )
            }
            else -> {
                // Every view type other than 0 lands here, so any unknown type is treated as a
                // connectivity message.
                binding as ConnectivityMessageBinding
                viewModel as ConnectivityMessageViewModel
                // Each window insets event adds its bottom inset to the bar's margin.
                binding.root.viewEvents().collectIn(
                    coroutineScope,
                    BindMarginCoroutine(binding)
                )
                binding.root.clicks().collectIn(
                    coroutineScope,
                    RefreshOnConnectedCoroutine(viewModel)
                )
                binding.message.text = viewModel.offlineMessage
                viewModel.isConnected.observeLiveData(coroutineScope, BusyIndicatorBinder(binding))
            }
        }
    }
}
