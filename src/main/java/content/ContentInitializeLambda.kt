/*
 * Collects the coordinator's response flow and updates screen state for each response, and invoke
 * suspends until that flow completes. Every response first clears loading. A null response sets an
 * empty header model. A non-null one attaches the coordinator's and toolbar view models to the
 * screen states, clears the header, and then either queues the authentication URL or resolves the
 * response's requests.
 */
package content

import app.api.HelloApiResponse
import app.toolbar.ToolbarViewModel
import content.kgourl.UrlParser
import app.viewbinding.TypedViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ContentInitializeLambda(
    private val coordinator: ContentCoordinator,
    private val toolbarViewModel: ToolbarViewModel,
) {
    suspend operator fun invoke() {
        coordinator.responses().collect(ContentStateCollector(coordinator, toolbarViewModel))
    }

    private class ContentStateCollector(
        private val coordinator: ContentCoordinator,
        private val toolbarViewModel: ToolbarViewModel,
    ) : FlowCollector<HelloApiResponse?> {
        override suspend fun emit(value: HelloApiResponse?) {
            coordinator.loadingState.value = false
            if (value == null) {
                coordinator.screenViewModel.headerState.value = TypedViewModel()
            } else {
                val screenViewModel = coordinator.screenViewModel
                screenViewModel.navigationState.value = coordinator.tabbedContentViewModel
                screenViewModel.titleState.value = toolbarViewModel
                screenViewModel.toolbarState.value = coordinator.bottomNavigationViewModel
                screenViewModel.splashState.value = coordinator.navigationMenuViewModel
                screenViewModel.headerState.value = null

                val authentication = value.authentication
                // A null authentication or isRequired counts as not required and goes to
                // resolveRequests. The pipeline call is launched, so emit returns without waiting
                // for it.
                if (authentication?.isRequired == true && !authentication.isAuthenticated) {
                    coordinator.coroutineScope.launch {
                        // An unparseable authUrl yields an empty list, so nothing is queued.
                        val urls = UrlParser.parse(authentication.authUrl)?.let { url ->
                            listOf(ContentTab("", "", url, ""))
                        } ?: emptyList()
                        coordinator.addRequestsToPipeline(urls)
                    }
                } else {
                    coordinator.resolveRequests(value)
                }
            }
        }
    }
}
