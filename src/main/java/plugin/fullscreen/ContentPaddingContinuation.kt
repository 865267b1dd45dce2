/*
 * Sets the content frame's top padding from a pair of navigation visibility and insets, and keeps
 * its current left, right and bottom padding.
 */
package plugin.fullscreen

import androidx.core.graphics.Insets

import databinding.ActivityFullScreenPlugin2Binding

fun ContentPaddingContinuation(binding: ActivityFullScreenPlugin2Binding, navVisibleInsets: Pair<Boolean, Insets>) {
    val isNavVisible: Boolean = navVisibleInsets.component1()
    val insets: Insets = navVisibleInsets.component2()
    // Only pad for the top inset while the navigation is hidden
    val paddingTop: Int = when (isNavVisible) {
        true -> {
            // Zero, not the old value, so a top inset applied while navigation was hidden is
            // cleared once it shows.
            0
        }
        else -> insets.top
    }
    binding.contentFrame.setPadding(binding.contentFrame.paddingLeft, paddingTop, binding.contentFrame.paddingRight, binding.contentFrame.paddingBottom)
}
