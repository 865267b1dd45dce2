package app.binding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects the flow in a new coroutine of [coroutineScope]. */
fun <T> Flow<T>.launchCollect(coroutineScope: CoroutineScope, action: suspend (T) -> Unit): Job =
    coroutineScope.launch { collect { action(it) } }
