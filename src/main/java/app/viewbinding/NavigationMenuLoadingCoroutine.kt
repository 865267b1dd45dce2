/*
 * Feeds each list of menu rows to the adapter, and takes an empty list as the sign that loading is
 * still going on.
 */
package app.viewbinding

import androidx.core.view.isVisible
import app.binding2.NavigationMenuBinding
import app.menu.MenuAdapter

/** Hands each new list of menu rows to [adapter]; the loading indicator shows while there are none. */
class NavigationMenuLoadingCoroutine(
    private val binding: NavigationMenuBinding,
    private val adapter: MenuAdapter,
) : suspend (List<Any>) -> Unit {
    override suspend fun invoke(rows: List<Any>) {
        binding.busyBox.isVisible = rows.isEmpty()
        adapter.submit(rows)
    }
}
