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

    /** Where the content stack places this link: "current", "module", "site", "none" or a page URL. */
    fun parentName(): String? = getQueryParam("_renvitro_navigationparent")

    /** A link that names its navigation parent is placed relative to it, not pushed on top. */
    fun isRoot(): Boolean = parentName() != null

    fun isExternal(): Boolean = getQueryParam("_renvitro_type") == "external"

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

    override fun equals(other: Any?): Boolean = other is ParsedUrl && other.rawUrl == rawUrl

    override fun hashCode(): Int = rawUrl.hashCode()

    override fun toString(): String = rawUrl
}
