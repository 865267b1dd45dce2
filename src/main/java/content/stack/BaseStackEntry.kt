/*
 * Gives each stack entry its own child scope, so the entry's work can be cancelled on its own.
 */
package content.stack

import content.Message
import entry.EntryOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * One entry of a content stack: the request that it shows and the scope of the work done for it,
 * which ends when the entry leaves the stack.
 */
abstract class BaseStackEntry(contentRequest: Message, entryOptions: EntryOptions) {
    val coroutineScope: CoroutineScope = entryOptions.parentScope.coroutineContext.let {
        // SupervisorJob(parent) makes the entry's job a child of the stack's job: cancelling the
        // stack cancels the entry, while one failing coroutine doesn't cancel its siblings.
        CoroutineScope(it + SupervisorJob(it[Job]))
    }

    abstract fun request(): Message

    /**
     * Cancels only this entry's job and its children; the parent scope goes on.
     */
    fun release() = coroutineScope.cancel()
}
