/*
 * Finds the position of the tab with the id messaging in the hello response's tab configuration.
 * findMessagingTabIndex waits on the login flow first, then reads hello, then waits for the first
 * emission of tabsFetcher, so it stays suspended until all three are ready. hello and
 * appLinkCallback stay public for the app-link handling that uses them.
 */
package content

import app.api.HelloApiResponse
import app.api.Tabbed
import app.dependencies.PageLaunchHandler
import app.dependencies.UnitMapFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import login.LoginReferrer

internal class MessagingTabFinder(
    private val coroutineScope: CoroutineScope,
    val hello: StateFlow<HelloApiResponse>,
    private val loginRequestState: Flow<LoginReferrer>,
    private val tabsFetcher: UnitMapFlow,
    val appLinkCallback: PageLaunchHandler,
) {
    suspend fun findMessagingTabIndex(): Int? {
        // The value is discarded; this only waits for a settled login state (logged in or out).
        @Suppress("UNCHECKED_CAST")
        loginRequestState.first(IsMessagingStateLambda(2, null) as suspend (LoginReferrer) -> Boolean)

        val headerConfig = hello.first().tabConfiguration

        // A non-Tabbed configuration returns null without waiting for tabsFetcher.
        if (headerConfig !is Tabbed) return null

        tabsFetcher.first()

        val targetIndex = headerConfig.tabInfos.indexOfFirst {
            it?.id == "messaging"
        }
        // indexOfFirst yields -1 when nothing matches. For example, the ids home and messaging
        // give 1, and home alone gives null.
        return targetIndex.takeIf { it >= 0 }
    }
}
