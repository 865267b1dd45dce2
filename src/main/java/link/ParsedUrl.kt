package link

import android.net.Uri

/**
 * A URL as the content pipeline reads it: scheme, action (the host, as in kgonative://resetserver)
 * and the _renvitro_ query parameters that steer where it goes.
 */
class ParsedUrl(val rawUrl: String) {
    private val uri: Uri = Uri.parse(rawUrl)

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

    fun getQueryParam(key: String): String? = if (uri.isHierarchical) uri.getQueryParameter(key) else null

    fun getParam(key: String): String? = getQueryParam(key)

    fun hasQueryParam(key: String): Boolean = uri.isHierarchical && uri.queryParameterNames.contains(key)

    fun hasParameter(key: String): Boolean = hasQueryParam(key)

    /** The query part, decoded; null when the URL has none. */
    val query: String? get() = uri.query

    fun query(): String? = query

    fun param(key: String): String? = getQueryParam(key)

    /** The query parameters in their order, each with its first value. */
    fun params(): Map<String, String?> =
        if (uri.isHierarchical) uri.queryParameterNames.associateWith { uri.getQueryParameter(it) } else emptyMap()

    /** The _renvitro_ parameters, which steer the app and are not the page's own. */
    fun internalParams(): Map<String, String?> = params().filterKeys { it.startsWith("_renvitro_") }

    /** The query parameters as JSON; null when the URL cannot hold any. */
    val args: org.json.JSONObject? get() = if (uri.isHierarchical) org.json.JSONObject(params()) else null

    fun asString(): String = rawUrl

    /** How the plugin registry reads this link: a native plugin, a web page, or neither. */
    fun linkType(): String = when {
        isPluginRoutable -> "native_plugin"
        scheme == "http" || scheme == "https" -> "web"
        else -> ""
    }

    fun hasUrl(): Boolean = isValid

    fun url(): String? = url

    /** The plugin URL that a native plugin link carries. */
    fun pluginUrl(): String? = getQueryParam("_renvitro_nativeplugin")

    override fun equals(other: Any?): Boolean = other is ParsedUrl && other.rawUrl == rawUrl

    override fun hashCode(): Int = rawUrl.hashCode()

    override fun toString(): String = rawUrl
}
