/*
 * Combines several content factories into one that tries them in order and yields the first
 * non-null result.
 */
package app.nativecontent.viewmodels

import content.stack.ContentStack
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal fun CompositeNativeContentFactory(
    vararg factories: suspend (ContentStack) -> NativeContent?
): suspend (ContentStack) -> NativeContent? = { parameters ->
    factories
        .asFlow()
        .map {
            // Flows are lazy and firstOrNull stops collecting at the first match, so later
            // factories never run; no match or no factories gives null.
            it(parameters)
        }
        .firstOrNull { it != null }
}
