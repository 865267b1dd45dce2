/*
 * Watches non-null site requests through SwitchingFlow and, for each one, releases and clears the
 * modal presenter's cached fragment; the request value itself is never read.
 */
package content

import app.dependencies.SwitchingFlow
import app.network.SwitchBase
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// Releases the modal presenter's cached fragment for every new request
internal class InitializeContentCoroutine(private val initializer: ContentCoordinator) {
    suspend fun initialize() {
        SwitchingFlow(initializer.siteRequestRepository.requests.filterNotNull(), 1).collectLatest { req ->
            ContentCleanupAction(initializer).run(req)
        }
    }

    class ContentCleanupAction(private val initializer: ContentCoordinator) {
        suspend fun run(req: SwitchBase) {
            val presenter = initializer.modalContentPresenter
            // The fragment is released before the field is cleared, and once the field is null,
            // later requests find nothing to release.
            presenter.cachedFragment?.release()
            presenter.cachedFragment = null
        }
    }
}
