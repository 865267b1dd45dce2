/*
 * Wraps the flow with u_2 and passes each collected value to block.
 */
package app.extensions

import L5.u_2
import kotlinx.coroutines.flow.Flow

suspend fun <T> Flow<T>.collectWithTimeoutOnFirst(block: suspend (T) -> Unit) {
    u_2(this).collect { block(it) }
}
