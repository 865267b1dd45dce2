/*
 * Binds a dialog callback to one dialog up front, producing a no-argument function that can be run
 * later.
 */
package com.welbemex.mapspeople.map.ui

/** Runs [callback] with the dialog it was bound to, once that dialog is attached. */
class BoundCallback(
	private val callback: (InitializingMapDialogFragment) -> Unit,
	private val dialog: InitializingMapDialogFragment
) : () -> Unit {
	override fun invoke() = callback(dialog)
}
