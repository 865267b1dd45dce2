/*
 * Function object that maps one entry of Jackson nodes to a pair of the same key and its converted
 * JsonValue.
 */
package app.api

import app.json.JsonValue
import app.json.toJsonValue
import com.fasterxml.jackson.databind.JsonNode

class JsonEntryMapper :
    (MutableMap.MutableEntry<String, JsonNode>) -> Pair<String, JsonValue> {
    override fun invoke(
        entry: MutableMap.MutableEntry<String, JsonNode>
    ) = entry.key to entry.value.toJsonValue()
}
