/*
 * Rewrites only the root view's bottom padding from a flag and insets pair; the current left, top
 * and right padding are read back, so they stay as they are.
 */
package app.viewbinding

import androidx.core.graphics.Insets
import app.binding2.ScreenViewBinding

// Pads the root by the bottom inset unless the navigation bar is shown.
internal class PaddingAdjuster(
    private val binding: ScreenViewBinding,
) {

    fun adjust(isNavBarVisible: Pair<Boolean, Insets>) {
        val (navBarVisible, spacing) = isNavBarVisible

        val view = binding.root

        if (!navBarVisible) {
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                spacing.bottom,
            )
        } else {
            // Setting zero clears bottom padding left by an earlier hidden state.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                0,
            )
        }
    }
}
