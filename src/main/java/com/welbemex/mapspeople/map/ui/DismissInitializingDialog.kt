/*
 * Dismisses the dialog the holder currently has; when none is held, it does nothing.
 */
package com.welbemex.mapspeople.map.ui

/** Closes the initializing-map dialog once the map is loaded. */
internal class DismissInitializingDialog(private val owner: MapUiHolder) : () -> Unit {
	override fun invoke() {
		owner.controller?.dismiss()
	}
}
