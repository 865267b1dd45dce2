/*
 * Records the attached dialog as the holder's controller, replacing any earlier one, so later
 * dismiss calls reach it.
 */
package com.welbemex.mapspeople.map.ui

/** Keeps the attached initializing-map dialog on the holder, so an init error reaches its view model. */
internal class DispatchingCallback(private val owner: MapUiHolder) : (InitializingMapDialogFragment) -> Unit {
	override fun invoke(dialog: InitializingMapDialogFragment) {
		owner.controller = dialog
	}
}
