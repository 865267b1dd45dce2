package app.api

import app.json.toJsonNode
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Two functions chosen by [id]: 0 serializes a [LocateSiteApiResponse] to JSON,
 * any other id returns the data of a [ResultBase.Success].
 */
class PromptSerializer(val id: Int) : (Any?) -> Any? {
    override fun invoke (value: Any?): Any? {
        // Any id other than 0 casts to ResultBase.Success, so other results or null throw.
        return when (id) {
            // The cast fails if the value is not a LocateSiteApiResponse or null; null input gives
            // null output.
            0 -> {
                val locateSiteApiResponse = value as LocateSiteApiResponse?
                if (locateSiteApiResponse == null) {
                    null
                } else {
                    val mapper = ObjectMapper()
                    val retObject = mapper.createObjectNode()
                    retObject.set<JsonNode>(
                        "prompt",
                        toJsonNode(locateSiteApiResponse.promptData)
                    )
                    retObject.put(
                        "summary",
                        locateSiteApiResponse.summary
                    )
                    // The output is a JSON object with the keys "prompt" and "summary".
                    mapper.writeValueAsString(retObject)
                }
            }
            else -> (value as ResultBase.Success<*>).data
        }
    }
}
