/*
 * Suspending function object that refreshes the owner's menu repository and does nothing else.
 * Invoking it suspends for as long as that refresh does.
 */
package app.dependencies

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The app-switch work after AppConfigResetter's reset: every tab goes back to its first page, which
 * the tabs of the next hello replace where the site changed.
 */
class AppSwitchCoroutine(private val owner: EntryPointDependenciesImpl, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.menuRepository.refresh()
    }
}
