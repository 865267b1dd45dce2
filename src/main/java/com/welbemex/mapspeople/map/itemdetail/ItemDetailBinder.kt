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
import layouts.ConnectivityBinding
import viewutil.viewLifecycleOwnerOf

/**
 * viewType picks the binding. 0 means a custom link button, and any other value means a
 * connectivity message.
 */
class ItemDetailBinder(private val viewType: Int) : ViewModelBinding<ViewBinding, ViewModel> {

    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        when (viewType) {
            0 -> {
                // These casts throw ClassCastException if the binding or view model does not match
                // viewType.
                binding as MpMapItemDetailCustomLinkViewModelBinding
                viewModel as ButtonViewModel
                binding.root.text = viewModel.buttonText
                // Each click runs ItemDetailShowAction for this button, and collection ends when
                // the scope is cancelled.
                binding.root.clicks().collectIn(
                    coroutineScope,
                    ItemDetailShowAction(viewModel)
                )
            }
            else -> {
                binding as ConnectivityBinding
                viewModel as ConnectivityMessageViewModel
                // The margin depends on the view's lifecycle owner, so it is collected once the
                // owner becomes available.
                binding.root.viewLifecycleOwnerOf().collectIn(
                    coroutineScope,
                    BindMarginCoroutine(binding)
                )
                // A tap on the connectivity view triggers a refresh once the device is connected
                // again.
                binding.root.clicks().collectIn(
                    coroutineScope,
                    RefreshOnConnectedCoroutine(viewModel)
                )
                binding.message.text = viewModel.offlineMessage
                // The busy indicator follows isConnected for as long as the scope is alive.
                viewModel.isConnected.observeLiveData(coroutineScope, BusyIndicatorBinder(binding))
            }
        }
    }
}
