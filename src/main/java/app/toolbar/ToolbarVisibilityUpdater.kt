package app.toolbar

import android.view.View
import app.binding2.ToolbarBinding

class ToolbarVisibilityUpdater(
    private val binding: ToolbarBinding,
) {
    /**
     * Sets the visibility of the toolbar.
     * @param visible Whether or not the toolbar should be visible.
     */
    suspend fun update(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        binding.toolbarModelView2.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
