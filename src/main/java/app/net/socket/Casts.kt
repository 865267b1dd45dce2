package app.net.socket

import java.util.Optional
import link.ParsedUrl

/** Small casts and conversions that callers in Java and Kotlin share. */
object Casts {
    /** The object as [type] when it is one; empty otherwise (also for null). */
    @JvmStatic
    fun <T : Any> tryCast(type: Class<T>, value: Any?): Optional<T> =
        if (type.isInstance(value)) Optional.of(type.cast(value)) else Optional.empty()

    /** The query parameters of the URL, each name with all its values; empty without a query. */
    @JvmStatic
    fun queryParamsOf(url: ParsedUrl): Map<String, List<String>> = url.queryParameters ?: emptyMap()
}
