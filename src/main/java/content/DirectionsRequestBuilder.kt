/*
 * Always reports the empty URL and Push, so every instance is stacked on top with no link.
 */
package content

import link.ParsedUrl

/**
 * A content-stack entry that is not a URL request; the intake adds it to the stack without asking
 * the handlers.
 */
class DirectionsRequestBuilder : Message {
    override fun link(): ParsedUrl = ParsedUrl("")

    override fun manipulation(): ContentStackManipulation = ContentStackManipulation.Push
}
