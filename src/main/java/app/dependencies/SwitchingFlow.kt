package app.dependencies

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer

/**
 * Hands on [source]'s values through a buffer of [capacity] that keeps the newest, so a slow
 * collector (ContentStatusCoroutine, InitializeContentCoroutine) sees the latest value. Written from
 * its callers: no file shows its body.
 */
class SwitchingFlow<T>(source: Flow<T>, capacity: Int) : Flow<T> by source.buffer(capacity, BufferOverflow.DROP_OLDEST)
