/*
 * Sealed set of operations on content requests: clear all, clear a given collection, or get one
 * request.
 */
package content.stack

import content.Message

sealed class ContentRequestOperation {
    object ClearAll : ContentRequestOperation()
    data class Clear(val contentRequests: Collection<Message>) : ContentRequestOperation()
    data class Get(val contentRequest: Message) : ContentRequestOperation()
}
