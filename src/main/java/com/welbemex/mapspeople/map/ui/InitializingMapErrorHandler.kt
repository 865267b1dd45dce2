/*
 * Reacts to map initialization states. Loading shows the initializing dialog, or reuses the one
 * already added under its tag. Error also shows that dialog if needed, waits for its view model,
 * then writes the formatted error message into it and sets its visible flag to false. Ready does
 * nothing.
 */
package com.welbemex.mapspeople.map.ui

import androidx.appcompat.app.AppCompatActivity
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.map.MapComponents.MapInitState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class InitializingMapErrorHandler(
	private val owner: MapUiHolder
) {
	suspend operator fun invoke(initState: MapInitState) {
		when (initState) {
			is MapInitState.Loading -> GlobalScope.launch(
				Dispatchers.Main
			) {
				// The listener must be an AppCompatActivity, otherwise this cast throws.
				val activity = owner.listener() as AppCompatActivity
				val execute = DispatchingCallback(owner)
				// Locking on the dialog's companion makes the find-or-create and show steps
				// atomic, so two Loading states cannot add two dialogs.
				synchronized(InitializingMapDialogFragment) {
					val dialog = activity.supportFragmentManager.fragments.firstOrNull {
						it.tag == "initializing_map_dialog"
					} as? InitializingMapDialogFragment ?: InitializingMapDialogFragment()
					if (!dialog.isAdded) {
						dialog.attachListener = BoundCallback(execute, dialog)
						// The callback runs from onAttach inside showNow, so it fires before this
						// call returns.
						dialog.showNow(activity.supportFragmentManager, "initializing_map_dialog")
					} else {
						execute.invoke(dialog)
					}
				}
			}

			is MapInitState.Ready -> {
			}

			is MapInitState.Error -> {
				// An error that replaced the Loading state before its dialog showed shows the dialog first.
				if (owner.controller?.viewModel == null) {
					// This only launches the show and returns at once, so the loop below polls
					// every 20 ms, for at most 5 s, until the dialog's view model exists.
					invoke(MapInitState.Loading)
					withTimeoutOrNull(5000) { while (owner.controller?.viewModel == null) delay(20) }
				}
				// If the wait timed out with no view model, the error is dropped silently.
				owner.controller?.viewModel?.also { viewModel ->
					viewModel.mutableMessage.update {
						viewModel.resources.getString(
							RouteStrings.initializing_map_error_message_format,
							initState.error.message
						)
					}
					viewModel.mutableVisible.update { false }
				}
			}
		}
	}
}
