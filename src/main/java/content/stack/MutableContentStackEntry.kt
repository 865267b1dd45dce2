/*
 * Internal stack entry that wraps a ContentRequest and also carries a mutable WebContentViewModel
 * in extraState, null until set.
 */
package content.stack

import app.viewbinding.WebContentViewModel
import content.ContentRequest
import content.Message
import entry.EntryOptions

internal class MutableContentStackEntry(
    private val contentRequest: ContentRequest,
    entryOptions: EntryOptions
) : BaseStackEntry(contentRequest, entryOptions) {
    var extraState : WebContentViewModel? = null
    override fun request() : Message = contentRequest
}
