/*
 * Stack entry that wraps a fixed PlainContentRequest, hands options to BaseStackEntry, and returns
 * the request as a Message.
 */
package content.stack

import content.Message
import content.PlainContentRequest
import entry.EntryOptions

class ContentStackEntry internal constructor(private val contentRequest: PlainContentRequest, entryOptions: EntryOptions) : BaseStackEntry(contentRequest, entryOptions) {
    override fun request(): Message = contentRequest
}
