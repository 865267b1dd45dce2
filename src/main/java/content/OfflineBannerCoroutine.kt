/*
 * Sends each non-null navigation event to one of two actions, launched in different scopes:
 * scrolling to the top in the current web view model's scope, or writing status in the multi scope
 * with true as the last argument.
 */
package content

import app.viewbinding.ScrollToTopCoroutine
import bottomnavigation.ItemSelectedEvent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import androidx.lifecycle.asFlow

// For each event: scrolls the current web view to the top when it isn't loading,
// otherwise writes the status for the event's position.
internal class OfflineBannerCoroutine(private val initializer: ContentCoordinator) {
    suspend fun initialize() {
        u2.a_2.f(initializer.bottomNavigation.connected.asFlow(), 0)
            .filterNotNull()
            .collectLatest { n ->
                OfflineBannerUpdater(initializer).update(n)
            }
    }

    class OfflineBannerUpdater(private val initializer: ContentCoordinator) {
        suspend fun update(n: ItemSelectedEvent) {
            // The web view model is looked up on multi2, while the status write below runs on
            // multi.
            val multi = initializer.multi2
            val currentWebViewModel = multi.currentWebViewModel()
            // If isLoading has no value yet (null), it is not false, so the event takes the
            // status-write branch, just as it does when there is no web view model.
            if (currentWebViewModel != null && currentWebViewModel.isLoading.value == false) {
                currentWebViewModel.scope.launch {
                    ScrollToTopCoroutine(currentWebViewModel).invoke()
                }
            } else {
                with(initializer.multi) {
                    scope.launch {
                        WriteStatusCoroutine(this@with, n.position, true).invoke()
                    }
                }
            }
        }
    }
}
