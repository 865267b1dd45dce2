/*
 * Wraps OkHttp's URL parsing and builder, so callers can edit query parameters without handling
 * HttpUrl.
 */
package app.url

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Parses http and https URLs into a [UrlBuilder]; any other text gives null.
 */
object UrlParser {
    @JvmStatic
    fun parse(url: String?): UrlBuilder? = url?.toHttpUrlOrNull()?.let { UrlBuilder(it.newBuilder()) }
}

/**
 * A URL whose query parameters can be changed before it is turned back into text.
 */
class UrlBuilder(private val builder: HttpUrl.Builder) {
    /** Replaces every value of [key] with [value]; null removes the parameter. */
    fun setQueryParam(key: String, value: String?) {
        // setQueryParameter drops the key's existing values first, so "a=1&a=2" set to "3" becomes
        // "a=3".
        if (value == null) builder.removeAllQueryParameters(key) else builder.setQueryParameter(key, value)
    }

    /**
     * build leaves the builder as it is, so it can be changed and turned into text again.
     */
    fun asString(): String? = builder.build().toString()
}
