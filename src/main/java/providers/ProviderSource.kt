/*
 * A keyed value source that also exposes its own coroutine scope.
 */
package providers

import kotlinx.coroutines.CoroutineScope

/** A source of provider values, loaded by key in its own scope. */
interface ProviderSource {
    val scope: CoroutineScope

    fun loadKeys(keys: List<String>)
}
