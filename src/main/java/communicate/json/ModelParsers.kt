/*
 * Builds message parts from a JSON:API node; missing fields become empty strings or empty lists
 * instead of errors.
 */
package communicate.json

import com.fasterxml.jackson.databind.JsonNode
import communicate.model.ContainingChannel
import communicate.model.MessageContent

/** Parsers of the parts that public and opt-in messages share. */
object ModelParsers {
    /** The "content" object of a message; a missing one gives empty texts. */
    fun content(node: JsonNode?): MessageContent = MessageContent(
        title = JsonHelper.text("title", node) ?: "",
        body = JsonHelper.text("body", node) ?: "",
    )

    /** The channels a message belongs to: every {id, type} under "relationships"/x/"data". */
    fun relationships(node: JsonNode?): List<ContainingChannel> =
        node?.flatMap { relation ->
            val data = relation["data"] ?: return@flatMap emptyList<ContainingChannel>()
            (if (data.isArray) data.toList() else listOf(data)).mapNotNull { item ->
                val id = JsonHelper.text("id", item) ?: return@mapNotNull null
                // Example: data [{"id":"7","type":"channel"},{"type":"x"}] gives one channel (7,
                // channel); items without an id are dropped, and a missing type becomes empty.
                ContainingChannel(id, JsonHelper.text("type", item) ?: "")
            }
        }.orEmpty()
}
