/*
 * Helpers that build, parse and read Jackson JSON trees, with readers returning null rather than
 * throwing when a key is absent or has the wrong kind of node. The typed getters all go through
 * getValueNode, so they share its rules for missing, null and container values.
 */
package app.extensions

import app.cookies.CookieItemParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

fun jsonObject(block: ObjectNode.() -> Unit): ObjectNode
{
    // A new ObjectMapper is created on each call, and block fills the empty node before it is
    // returned.
    return ObjectMapper().createObjectNode().also(block)
}

fun String.parseTree() = ObjectMapper().readTree(this)!!

/**
 * Each parsed map goes through parser, and any null result is dropped from the list, so the list
 * can be shorter than the JSON array.
 */
@Throws(JsonProcessingException::class)
fun String.parseListOf(parser: CookieItemParser): ArrayList<Any> =
    ObjectMapper()
        .readValue(this, object : TypeReference<List<Map<String, Any?>>>() {})
        .mapNotNullTo(ArrayList(), parser)

fun Map<String, String>.toObjectNode(): ObjectNode = jsonObject {
    for ((key, value) in entries) {
        put(key, value)
    }
}

/**
 * Yields null for a missing key, a JSON null, an object or an array; only scalar nodes are
 * converted.
 */
fun JsonNode.getBoolean(key: String) = getValueNode(key)?.asBoolean()

fun JsonNode.getDouble(key: String) = getValueNode(key)?.asDouble()

/**
 * Goes through getDouble, so a value of 1.5 becomes 1.5f, and a missing key stays null.
 */
fun JsonNode.getFloat(key: String) = getDouble(key)?.toFloat()

fun JsonNode.getLong(key: String) = getValueNode(key)?.asLong()

fun JsonNode.getObject(key: String) = get(key)?.takeIf { !it.isNull && it.isObject }

/**
 * The text is trimmed, so a value of "  a " comes back as "a".
 */
fun JsonNode.getString(key: String) = getValueNode(key)?.asText()?.trim()

fun JsonNode.getValueNode(key: String) = get(key)?.takeIf { !it.isNull && it.isValueNode }

val JsonNode.isNonEmptyObject get() = isObject && size() > 0

fun <T> JsonNode.mapFields(mapper: (Map.Entry<String, JsonNode>) -> T): List<T>
{
    return fields().asSequence().map(mapper).toList()
}

fun JsonNode.fieldsToMap(): LinkedHashMap<String, String?>
{
    // A LinkedHashMap keeps the fields in the order the node yields them.
    return fields().asSequence().associateTo(LinkedHashMap()) { (key, value) ->
        key to value?.asText()
    }
}
