/*
 * Wraps one shared Jackson ObjectMapper for reading and converting JSON trees. The scalar getters
 * all go through valueNode, which keeps scalar nodes only. They then use Jackson's lenient
 * as-conversions, so a value of the wrong scalar type is converted, not rejected. The top-level
 * functions and the JsonNode extensions at the end forward to the same methods.
 */
package app.json

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Jackson helpers of the API layer. A key whose value is missing, JSON null, an object or an
 * array reads as null through the scalar getters.
 */
object JsonUtils {
    /**
     * One mapper serves every call and is never reconfigured after construction.
     */
    private val mapper = ObjectMapper()

    /** Parses a whole document; text that is not JSON throws. */
    @JvmStatic
    fun parse(json: String): JsonNode = mapper.readTree(json)

    /**
     * Same as parse.
     */
    @JvmStatic
    fun readTree(json: String): JsonNode = parse(json)

    @JvmStatic
    fun isObject(node: JsonNode): Boolean = node.isObject

    /**
     * asText gives the text form of a number or boolean: 5 reads as "5", and true as "true".
     */
    @JvmStatic
    fun getString(key: String, node: JsonNode): String? = node.valueNode(key)?.asText()

    /**
     * asLong converts leniently: the text "12" reads as 12, text that is not a number reads as 0,
     * and 2.9 is truncated to 2.
     */
    @JvmStatic
    fun getLong(key: String, node: JsonNode): Long? = node.valueNode(key)?.asLong()

    /**
     * Text reads as true only when it is "true"; any other text reads as false.
     */
    @JvmStatic
    fun getBoolean(key: String, node: JsonNode): Boolean? = node.valueNode(key)?.asBoolean()

    @JvmStatic
    fun getDouble(key: String, node: JsonNode): Double? = node.valueNode(key)?.asDouble()

    /**
     * Read as a double and then narrowed, so large or very precise values lose precision.
     */
    @JvmStatic
    fun getFloat(key: String, node: JsonNode): Float? = node.valueNode(key)?.asDouble()?.toFloat()

    /** The node under the key, or null when it is missing or JSON null. */
    @JvmStatic
    fun getNode(key: String, node: JsonNode): JsonNode? = node.get(key)?.takeUnless { it.isNull }

    /** Maps each element of an array node; a missing or non-array node gives an empty list. */
    @JvmStatic
    fun <T> mapArray(node: JsonNode?, mapper: (JsonNode) -> T): List<T> =
        node?.takeIf { it.isArray }?.map(mapper) ?: emptyList()

    /**
     * Meant for object nodes; nested objects and arrays come back as maps and lists.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toMap(node: JsonNode): Map<String, Any?> = mapper.convertValue(node, Map::class.java) as Map<String, Any?>

    /**
     * The reverse direction: any object Jackson can serialize becomes a tree.
     */
    @JvmStatic
    fun toJsonNode(value: Any?): JsonNode = mapper.valueToTree(value)

    /**
     * Jackson counts JSON null as a value node, hence the separate isNull test; objects, arrays
     * and missing keys fail isValueNode.
     */
    private fun JsonNode.valueNode(key: String) = get(key)?.takeIf { !it.isNull && it.isValueNode }
}

/**
 * These top-level functions only forward to JsonUtils, with the same null rules.
 */
fun parseJson(json: String): JsonNode = JsonUtils.parse(json)

fun getString(key: String, node: JsonNode): String? = JsonUtils.getString(key, node)

fun getLong(key: String, node: JsonNode): Long? = JsonUtils.getLong(key, node)

fun getBoolean(key: String, node: JsonNode): Boolean? = JsonUtils.getBoolean(key, node)

fun getDouble(key: String, node: JsonNode): Double? = JsonUtils.getDouble(key, node)

fun getFloat(key: String, node: JsonNode): Float? = JsonUtils.getFloat(key, node)

fun getNode(key: String, node: JsonNode): JsonNode? = JsonUtils.getNode(key, node)

fun toMap(node: JsonNode): Map<String, Any?> = JsonUtils.toMap(node)

fun toJsonNode(value: Any?): JsonNode = JsonUtils.toJsonNode(value)

/** Maps each field of an object node, in document order. */
fun <T> JsonNode.mapElements(mapper: (Map.Entry<String, JsonNode>) -> T): List<T> =
    fields().asSequence().map(mapper).toList()

/**
 * The extensions take the node as receiver: text, bool and opt match getString, getBoolean and
 * getNode.
 */
fun JsonNode.text(key: String): String? = JsonUtils.getString(key, this)

fun JsonNode.bool(key: String): Boolean? = JsonUtils.getBoolean(key, this)

fun JsonNode.opt(key: String): JsonNode? = JsonUtils.getNode(key, this)
