/*
 * Loads a message's content, optionally on a chosen tab.
 */
package app.dependencies

import content.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.requestSwitchTabSuspend(
    owner: EntryPointDependenciesImpl,
    tab: Int?,
    message: Message,
) {
    // The launch returns at once, so the tab below is selected first, while the coroutine waits
    // for that tab to be ready before loading; with no tab, content loads right away and no tab is
    // selected.
    launch {
        if (tab != null) {
            owner.pollUntilReady(tab)
        }
        owner.menuRepository.loadContent(message)
    }
    if (tab != null) {
        owner.menuRepository.selectTab(tab)
    }
}
