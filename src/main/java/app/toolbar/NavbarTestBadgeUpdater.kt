package app.toolbar

import android.view.View
import app.binding2.ToolbarBinding

class NavbarTestBadgeUpdater(
    private val binding: ToolbarBinding,
) {
    /**
     * Sets the visibility of the navbar test badge.
     * @param isFakeApi Whether or not the badge should be visible.
     */
    suspend fun update(isFakeApi: Boolean) {
        // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
        binding.testBadgeImage.visibility = if (isFakeApi) View.VISIBLE else View.GONE
    }
}
