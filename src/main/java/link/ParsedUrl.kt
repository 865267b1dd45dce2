package link

import android.net.Uri

/**
 * A URL as the content pipeline reads it: scheme, action (the host, as in kgonative://resetserver)
 * and the _renvitro_ query parameters that steer where it goes.
 */
class ParsedUrl(rawUrl: String) {
    /** The URL text; [setParameter] changes it. */
    var rawUrl: String = rawUrl
        private set

    private val uri: Uri get() = Uri.parse(rawUrl)

    /** Valid when the URL has a scheme. */
    val isValid: Boolean get() = !uri.scheme.isNullOrEmpty()

    /** The URL itself; null when it is not valid. */
    val url: String? get() = if (isValid) rawUrl else null

    /** Where the URL points, as a string. */
    val target: String get() = rawUrl

    val scheme: String? get() = uri.scheme

    val action: String? get() = uri.host

    /** A URL that names a native plugin is routed to the plugin instead of a web page. */
    val isPluginRoutable: Boolean get() = hasQueryParam("_renvitro_nativeplugin")

    val transition: String? get() = getQueryParam("_renvitro_transition")

    fun toUri(): Uri = uri

    /** The URL to fetch for this link; null when it is not valid. */
    fun toRequestUrl(): String? = url

    fun toUrlString(): String? = url

    fun getQueryParam(key: String): String? = if (uri.isHierarchical) uri.getQueryParameter(key) else null

    fun getParam(key: String): String? = getQueryParam(key)

    fun hasQueryParam(key: String): Boolean = uri.isHierarchical && uri.queryParameterNames.contains(key)

    fun hasParameter(key: String): Boolean = hasQueryParam(key)

    /** Each query parameter with its values; empty when the URL has none. */
    fun parameters(): Map<String, List<String>> =
        if (uri.isHierarchical) uri.queryParameterNames.associateWith { uri.getQueryParameters(it) } else emptyMap()

    /** The query parameters; null when the URL has no query. */
    val queryParameters: Map<String, List<String>>? get() = if (uri.isHierarchical && uri.query != null) parameters() else null

    /** Gives key the one value, in place of the values it had; the other parameters keep their order. */
    fun setParameter(key: String, value: String) {
        val builder = uri.buildUpon().clearQuery()
        for ((name, values) in parameters()) {
            if (name != key) values.forEach { builder.appendQueryParameter(name, it) }
        }
        rawUrl = builder.appendQueryParameter(key, value).build().toString()
    }

    /** A URL marked for outside the app (_renvitro_type=external). */
    fun isExternal(): Boolean = getQueryParam("_renvitro_type") == "external"

    /** The URL as a request takes it (HttpRequestParams' URL); null when it is not valid. */
    fun title(): String? = url

    override fun equals(other: Any?): Boolean = other is ParsedUrl && other.rawUrl == rawUrl

    override fun hashCode(): Int = rawUrl.hashCode()

    override fun toString(): String = rawUrl
}
