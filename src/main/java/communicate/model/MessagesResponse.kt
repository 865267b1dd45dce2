/*
 * Turns a JSON document of messages into PublicMessage and OptInMessage objects, picking the kind
 * from each element's "type" field. Each element's "attributes" node supplies the text fields,
 * start and end instants, banner locations and content. The element's "relationships" node
 * supplies its relations. Parsing fails fast: one unknown type or unparseable time aborts the
 * whole document.
 */
package communicate.model

import communicate.json.JsonHelper
import communicate.json.ModelParsers
import java.time.Instant

data class MessagesResponse(val messages: ArrayList<Message>) {

    object Parser {
        fun parse(json: String): MessagesResponse {
            val data = JsonHelper.parse(json)
            // Each element of the parsed top-level node is treated as one message, and output
            // order follows input order.
            val messages = data.map { message ->
                val attr = message["attributes"]
                // A missing type becomes "", which matches neither branch and so throws
                // NotImplementedError("Unexpected type: ").
                when (val type = JsonHelper.text("type", message) ?: "") {
                    "public_message" -> {
                        val id = JsonHelper.text("id", message) ?: ""
                        val style = JsonHelper.text("style", attr) ?: ""
                        val state = JsonHelper.text("state", attr) ?: ""
                        val senderTag = JsonHelper.text("sender_tag", attr) ?: ""

                        // Instant.parse expects an ISO-8601 instant in UTC or with an offset, and
                        // throws DateTimeParseException otherwise.
                        val startAtString = JsonHelper.text("start_at", attr)
                        val startAt = Instant.parse(startAtString)

                        val endAtString = JsonHelper.text("end_at", attr)
                        val endAt = Instant.parse(endAtString)

                        val personas = attr["personas"]
                        // Both an absent "personas" node and a null from JsonHelper.map give an
                        // empty map, so the message has no personas.
                        val personaMap = (if(personas != null) JsonHelper.map(personas) else null) ?: emptyMap<String, String?>()

                        // Each map entry becomes one Persona; a null value gives an empty
                        // description.
                        val personasList = personaMap.map { Persona(id = it.key, description = it.value ?: "") }
                        val bannerLocations = attr["banner_locations"].map { it.asText() }
                        val content = ModelParsers.content(attr["content"])
                        val relations = ModelParsers.relationships(message["relationships"])

                        PublicMessage(id, style, state, senderTag, bannerLocations, startAt, endAt, content, relations, personasList)
                    }
                    "optin_message" -> {
                        val id = JsonHelper.text("id", message) ?: ""
                        val style = JsonHelper.text("style", attr) ?: ""
                        val state = JsonHelper.text("state", attr) ?: ""
                        val senderTag = JsonHelper.text("sender_tag", attr) ?: ""

                        val startAtString = JsonHelper.text("start_at", attr)
                        val startAt = Instant.parse(startAtString)

                        val endAtString = JsonHelper.text("end_at", attr)
                        val endAt = Instant.parse(endAtString)

                        val bannerLocations = attr["banner_locations"].map { it.asText() }
                        val content = ModelParsers.content(attr["content"])
                        val relations = ModelParsers.relationships(message["relationships"])

                        // Opt-in messages take no personas, unlike public ones.
                        OptInMessage(id, style, state, senderTag, bannerLocations, startAt, endAt, content, relations)
                    }
                    else -> throw NotImplementedError("Unexpected type: $type")
                }

            }
            // The result is copied into an ArrayList because the constructor declares that type.
            return MessagesResponse(ArrayList(messages))
        }
    }
}
