package entry

import kotlinx.coroutines.CoroutineScope

/**
 * What a content-stack entry is made with: the scope of the stack that holds it, under which the
 * entry's own work runs.
 */
class EntryOptions(val parentScope: CoroutineScope)
