/*
 * Wraps a URL string and parses it again with Uri.parse on every access, so each getter reflects
 * the current rawUrl, including after setParameter. Most accessors are thin aliases over a few
 * query lookups. The _renvitro_ parameters carry navigation parent, type, transition and native
 * plugin. Equality and hashing use the raw text alone.
 */
package link

import android.net.Uri

/**
 * A URL as the content pipeline reads it: scheme, action (the host, as in kgonative://resetserver)
 * and the _renvitro_ query parameters that steer where it goes.
 */
class ParsedUrl(rawUrl: String) {
    /** The URL text; [setParameter] changes it. */
    var rawUrl: String = rawUrl
        /**
         * Only setParameter rewrites the text; callers can read it but not assign it.
         */
        private set

    /**
     * Parsed on every read rather than cached, so it never goes stale after setParameter, at the
     * cost of one parse per access.
     */
    private val uri: Uri get() = Uri.parse(rawUrl)

    /** Valid when the URL has a scheme. */
    val isValid: Boolean get() = !uri.scheme.isNullOrEmpty()

    /** The URL itself; null when it is not valid. */
    val url: String? get() = if (isValid) rawUrl else null

    /** Where the URL points, as a string. */
    val target: String get() = rawUrl

    /**
     * Null for a relative URL such as "/page".
     */
    val scheme: String? get() = uri.scheme

    /** "app" for a link in the app's own scheme (where a login outside the app returns), else the scheme. */
    fun appName(): String? = if (rawUrl.startsWith(app.integration.UrlConstants.PLAIN_URL_NO_TABS)) "app" else scheme

    /**
     * Null when the URL has no authority, as with a relative path.
     */
    val action: String? get() = uri.host

    /** Where the content stack places this link: "current", "module", "site", "none" or a page URL. */
    fun parentName(): String? = getQueryParam("_renvitro_navigationparent")

    /** A link that names its navigation parent is placed relative to it, not pushed on top. */
    fun isRoot(): Boolean = parentName() != null

    /**
     * Compares exactly, so "External" does not count here, though RouteType.matchesType would
     * accept it.
     */
    fun isExternal(): Boolean = getQueryParam("_renvitro_type") == "external"

    /** The kind of link that _renvitro_type names (internal, external, site ...); null when none is named. */
    fun type(): String? = getQueryParam("_renvitro_type")

    /** A URL that names a native plugin is routed to the plugin instead of a web page. */
    val isPluginRoutable: Boolean get() = hasQueryParam("_renvitro_nativeplugin")

    /**
     * The raw value of _renvitro_transition, or null.
     */
    val transition: String? get() = getQueryParam("_renvitro_transition")

    /** A page of a web site (http or https), as opposed to an app or site link. */
    val isSiteUrl: Boolean get() = scheme.equals("http", true) || scheme.equals("https", true)

    /** The route named by _renvitro_type (internal, external, api ...); null when none is named. */
    val routeType: RouteType? get() = getQueryParam("_renvitro_type")?.let(::RouteType)

    /** The page the URL shows: the URL without its query and fragment; null when it is not valid. */
    fun pageId(): String? = if (isValid) uri.buildUpon().clearQuery().fragment(null).build().toString() else null

    fun toUri(): Uri = uri

    /** The path of the URL; null when it has none. */
    fun path(): String? = uri.path

    /** The same link at another URL. */
    fun withUrl(url: String): ParsedUrl = ParsedUrl(url)

    /** The URL to fetch for this link; null when it is not valid. */
    fun toUrlString(): String? = url

    /**
     * An opaque URL such as a mailto: link has no query, and getQueryParameter throws on it, so
     * this returns null instead.
     */
    fun getQueryParam(key: String): String? = if (uri.isHierarchical) uri.getQueryParameter(key) else null

    fun getParam(key: String): String? = getQueryParam(key)

    /**
     * Checks presence only, so "?_renvitro_nativeplugin" with no value still counts.
     */
    fun hasQueryParam(key: String): Boolean = uri.isHierarchical && uri.queryParameterNames.contains(key)

    fun hasParameter(key: String): Boolean = hasQueryParam(key)

    /** Each query parameter with its values; empty when the URL has none. */
    fun parameters(): Map<String, List<String>> =
        if (uri.isHierarchical) uri.queryParameterNames.associateWith { uri.getQueryParameters(it) } else emptyMap()

    /** The query parameters; null when the URL has no query. */
    val queryParameters: Map<String, List<String>>? get() = if (uri.isHierarchical && uri.query != null) parameters() else null

    /**
     * Gives key the one value, in place of the values it had; the other parameters keep their order.
     * An opaque URL (mailto:someone@example.org) has no parameters and stays as it is.
     */
    fun setParameter(key: String, value: String) {
        if (!uri.isHierarchical) return
        // Starts from the URL with its query removed, then adds back every parameter except key,
        // in their order.
        val builder = uri.buildUpon().clearQuery()
        // Repeated keys keep all their values; only the values of key itself are dropped.
        for ((name, values) in parameters()) {
            if (name != key) values.forEach { builder.appendQueryParameter(name, it) }
        }
        // The key always goes last: for ?a=1&b=2&a=3, setting a to 9 gives ?b=2&a=9.
        rawUrl = builder.appendQueryParameter(key, value).build().toString()
    }

    /** The URL as a request takes it (HttpRequestParams' URL); null when it is not valid. */
    fun title(): String? = url

    /** The query part, decoded; null when the URL has none. */
    val query: String? get() = uri.query

    fun query(): String? = query

    fun param(key: String): String? = getQueryParam(key)

    /** The query parameters in their order, each with its first value. */
    fun params(): Map<String, String?> = parameters().mapValues { it.value.firstOrNull() }

    /** The _renvitro_ parameters, which steer the app and are not the page's own. */
    fun internalParams(): Map<String, String?> = params().filterKeys { it.startsWith("_renvitro_") }

    /** The query parameters as JSON; null when the URL cannot hold any. */
    val args: org.json.JSONObject? get() = if (uri.isHierarchical) org.json.JSONObject(params()) else null

    fun asString(): String = rawUrl

    /** How the plugin registry reads this link: a native plugin, a web page, or neither. */
    fun linkType(): String = when {
        // Checked first, so an http link that names a native plugin reads as native_plugin.
        isPluginRoutable -> "native_plugin"
        scheme == "http" || scheme == "https" -> "web"
        else -> ""
    }

    fun hasUrl(): Boolean = isValid

    fun isWebLink(): Boolean = isSiteUrl

    fun queryParameter(key: String): String? = getQueryParam(key)

    fun url(): String? = url

    /** The plugin URL that a native plugin link carries. */
    fun pluginUrl(): String? = getQueryParam("_renvitro_nativeplugin")

    /**
     * Compares the raw text only, so ?a=1&b=2 and ?b=2&a=1 are different links.
     */
    override fun equals(other: Any?): Boolean = other is ParsedUrl && other.rawUrl == rawUrl

    /**
     * Hashes the same text that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = rawUrl.hashCode()

    override fun toString(): String = rawUrl
}

/** The kind of route a URL takes, as its _renvitro_type parameter names it. */
class RouteType(val name: String) {
    /**
     * With this, a name of "External" matches "external".
     */
    fun matchesType(type: String): Boolean = name.equals(type, ignoreCase = true)
}
