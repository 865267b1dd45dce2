/*
 * Holds static helpers: a factory that fills an Options.Builder through a lambda, readers that
 * turn Jackson trees into ContainingChannel and ContentItem values, and readers for bounded
 * numeric system properties. The object also acts as a Predicate that passes a Payload through
 * unchanged and as a CookieStore that keeps nothing. In both JSON readers a missing text field
 * becomes an empty string and a missing links or images array becomes an empty list.
 */
package app.parsing

import app.extensions.getString
import com.fasterxml.jackson.databind.JsonNode
import communicate.model.ContainingChannel
import communicate.model.ContentItem
import config.Options
import functions.Predicate
import http.CookieStore
import http.RequestUrl
import messaging.Payload
import registry.Registry

object JsonParsers : CookieStore, Predicate {
    @JvmStatic
    fun buildConfig(initializer: Options.Builder.() -> Unit): Options {
        val config = Options.Builder()
        config.initializer()
        return config.build()
    }

    @JvmStatic
    fun parseChannel(node: JsonNode): ContainingChannel {
        // Expects the node to hold a channel object; id and type are read from the data object
        // nested inside it.
        val channel = node["channel"]["data"]
        val id: String = getString("id", channel).orEmpty()
        val type: String = getString("type", channel).orEmpty()
        return ContainingChannel(id, type)
    }

    @JvmStatic
    fun parseItem(node: JsonNode): ContentItem {
        val title = getString("title", node).orEmpty()
        val body = getString("body", node).orEmpty()
        val links = node["links"]?.map { child ->
            child.asText()
        }.orEmpty()
        val images = node["images"]?.map { child ->
            child.asText()
        }.orEmpty()
        return ContentItem(links, images, title, body)
    }

    @JvmStatic
    fun getLongProperty(name: String, default: Long, min: Long, max: Long): Long {
        // A missing property, or one the security manager refuses to reveal, returns the default,
        // and the default is not checked against the range.
        val value = try {
            System.getProperty(name)
        } catch (e: SecurityException) {
            null
        } ?: return default
        val long = value.toLongOrNull()
            ?: throw IllegalStateException("System property '$name' has unrecognized value '$value'")
        // Both bounds are inclusive: with min 1 and max 10, "10" is returned, while "0" or "abc"
        // throws IllegalStateException.
        return if (long in min..max) long
        else throw IllegalStateException("System property '$name' should be in range $min..$max, but is '$long'")
    }

    // Flag 8 raises the upper bound to Int.MAX_VALUE.
    @JvmStatic
    fun getIntProperty(default: Int, flags: Int, name: String): Int = getLongProperty(
        name,
        default.toLong(),
        1L,
        (if ((flags and 8) != 0) Int.MAX_VALUE else 2097150).toLong()
    ).toInt()

    override fun apply(value: Any?): Any? {
        val payload = value as Payload
        // Only makes sure that the registry instance is there.
        Registry.get().javaClass
        return payload
    }

    /**
     * Cookies passed in are dropped and load always answers with an empty list, so no cookie
     * carries over between requests.
     */
    override fun save(url: RequestUrl, cookies: List<*>?) {
    }

    override fun load(url: RequestUrl): List<*> = emptyList<Any>()
}
