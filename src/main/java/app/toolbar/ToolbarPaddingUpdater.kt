/*
 * Applies window insets to the toolbar's left, top and right padding while keeping its current
 * bottom padding.
 */
package app.toolbar

import androidx.core.graphics.Insets
import app.binding2.ToolbarBinding

class ToolbarPaddingUpdater(private val toolbarBinding: ToolbarBinding) {
    fun update(configuration: Insets) {
        toolbarBinding.toolbar.setPadding(
            configuration.left,
            configuration.top,
            configuration.right,
            toolbarBinding.toolbar.paddingBottom
        )
    }
}
