package content

import toolbar.MenuItem
import app.toolbar.ToolbarViewModel
import app.util.MiscUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Updates the toolbar's menu items from the collected item on the main dispatcher
internal class ContentListLoader(private val loader: ToolbarViewModel) {
    suspend fun load(contentFlow: MenuItem) {
        // menuItemsState is always written on the main dispatcher, and the caller suspends until
        // the write is done.
        withContext(Dispatchers.Main) {
            ContentListUpdater(loader).update(contentFlow)
        }
    }

    class ContentListUpdater(val loader: ToolbarViewModel) {
        suspend fun update(contentFlow: MenuItem) {
            loader.menuItemsState.value = MiscUtil.makeTabsShells(contentFlow)
        }
    }
}
