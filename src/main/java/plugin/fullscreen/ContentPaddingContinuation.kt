package plugin.fullscreen

import app.binding2.FullscreenBinding

fun ContentPaddingContinuation(binding: FullscreenBinding, navVisibleInsets: Pair<Boolean, K.c_2>) {
    val isNavVisible: Boolean = navVisibleInsets.component1()
    val insets: K.c_2 = navVisibleInsets.component2()
    // Only pad for the top inset while the navigation is hidden
    val paddingTop: Int = when (isNavVisible) {
        true -> {
            0
        }
        else -> insets.b
    }
    // Left, right and bottom padding are read back and kept, so only the top padding changes.
    binding.contentFrame.setPadding(binding.contentFrame.paddingLeft, paddingTop, binding.contentFrame.paddingRight, binding.contentFrame.paddingBottom)
}
