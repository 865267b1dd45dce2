/*
 * Starts the tab switch in the owner's coroutine scope and returns at once, so the caller never
 * waits for requestSwitchTabSuspend.
 */
package app.dependencies

import content.Message
import kotlinx.coroutines.launch

internal class PageLaunchHandler(private val receiver: EntryPointDependenciesImpl) :
    (Int?, Message) -> Unit {
    override fun invoke(p1: Int?, p2: Message) {
        receiver.coroutineScope.launch {
            requestSwitchTabSuspend(
                owner = receiver,
                tab = p1,
                message = p2
            )
        }
    }
}
