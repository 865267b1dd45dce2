/*
 * Binds the map-initializing view model to its layout. The status message and the indicator
 * visibility follow the model's flows for as long as the coroutine scope lives, while the message
 * text colour is picked only once, from the container's background.
 */
package com.welbemex.mapspeople.map

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.binding.ViewModelBinding
import app.binding.observeLatest
import app.map.style.TransitionBase
import app.transition.TransitionFactory
import app.views.ViewAnimations
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpInitializingMapViewModelBinding
import kotlinx.coroutines.CoroutineScope

class InitializingMapViewBinder : ViewModelBinding<MpInitializingMapViewModelBinding, MapInitializingViewModel> {

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpInitializingMapViewModelBinding,
        viewModel: MapInitializingViewModel,
    ) {
        // monitor status
        @Suppress("UNCHECKED_CAST")
        viewModel.message.observeLatest(coroutineScope, InitializingMessageCollector(binding, null) as suspend (String) -> Unit)

        // change color of message based on background
        val condition = binding.initializingMessage
        val viewGroup = binding.initializingMapViewContainer

        // Both colours are resolved before the check so either can be chosen. If the background is
        // not a plain ColorDrawable, no colour is set and the layout's own text colour stays.
        val messageColour130 =
            binding.root.resources.getColor(R.color.map_initializing_message_for_dark_background, null)
        val messageColour0 =
            binding.root.resources.getColor(R.color.map_initializing_message_for_light_background, null)

        (viewGroup.background as? ColorDrawable)?.color?.let {
            // Weighted luma of the red, green and blue channels, from 0 to 255. Mid grey
            // (128,128,128) gives 128, so darkness is about 0.498 and the light-background colour
            // is used, while black gives darkness 1 and the dark-background colour.
            val colourSum = (0.299 * Color.red(it) + 0.587 * Color.green(it) + 0.114 * Color.blue(it))
            val darkness = 1 - colourSum / 255

            // if background is dark, use light text color, else use dark text color
            condition.setTextColor(if (darkness >= 0.5) messageColour130 else messageColour0)
        }

        // progress indicator
        viewModel.visible.observeLatest(coroutineScope) { visible ->
            binding.initializingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
        }

        ViewAnimations.setAnimating(binding.initializingIndicator, true)
    }

    override fun transition(): TransitionBase = TransitionFactory.create()
}
