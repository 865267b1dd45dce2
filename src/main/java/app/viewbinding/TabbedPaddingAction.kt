/*
 * Applies inset state to a frame's root by replacing only its bottom padding with the inset
 * bottom, keeping left, top and right as they are.
 */
package app.viewbinding

import app.binding2.FrameBinding
import app.ui.InsetsState

internal class TabbedPaddingAction(
	private val binding: FrameBinding,
) : (InsetsState) -> Unit {

	override fun invoke(padding: InsetsState) {
		val root = binding.root
		root.setPadding(
			root.paddingLeft,
			root.paddingTop,
			root.paddingRight,
			padding.bottom,
		)
	}
}
