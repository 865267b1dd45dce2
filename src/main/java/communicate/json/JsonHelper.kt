/*
 * Null-tolerant readers over Jackson trees: each takes a node that may be null and returns null
 * instead of throwing when a key is absent or of the wrong kind.
 */
package communicate.json

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode

/**
 * Reads the JSON:API documents of the Communicate service. Absent keys read as null; a missing
 * node reads as an empty one, so chains like data["attributes"]["name"] never fail.
 */
object JsonHelper {
    private val mapper = ObjectMapper()

    /**
     * Malformed JSON still throws from readTree; only a null tree is mapped to MissingNode.
     */
    fun parse(json: String): JsonNode = mapper.readTree(json) ?: MissingNode.getInstance()

    /**
     * A value that is not text reads as its text form; for example, the number 5 gives "5".
     */
    fun text(key: String, node: JsonNode?): String? =
        node?.get(key)?.takeUnless { it.isNull || it.isMissingNode }?.asText()

    fun long(key: String, node: JsonNode?): Long? =
        node?.get(key)?.takeIf { it.canConvertToLong() }?.asLong()

    /** An object's fields as strings (null for JSON null); null when the node is no object. */
    fun map(node: JsonNode): Map<String, String?>? =
        if (!node.isObject) null
        else node.fields().asSequence().associate { (key, value) -> key to value.takeUnless { it.isNull }?.asText() }
}
