/*
 * A coroutine body written as a plain function object. Invoking it loads the keys into the source
 * at once and returns Unit without suspending.
 */
package providers

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The coroutine body that loads [keys] into [source]. */
class LoadKeysTask(
    private val source: ProviderSource,
    private val keys: List<String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : (CoroutineScope, Continuation<in Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        source.loadKeys(keys)
        return Unit
    }
}
