/*
 * Wraps a DismissArgs built from a URL string and forwards each query to it. A string that cannot
 * be parsed leaves innerUrl null instead of throwing. While innerUrl is null, the text and Uri
 * getters return null, the Boolean checks return false and the map getters return empty maps. The
 * two mutators rebuild the URL with Uri.Builder, parse it again through createInnerUrl and replace
 * innerUrl only when that succeeds, so a failed edit keeps the previous value. Equality and
 * hashing depend only on innerUrl.
 */
package welbemex.tordelor.renvitro

import android.net.Uri
import app.nativecontent.viewmodels.LayerUtils
import logging.Log2
import welbemex.tordelor.application.TordelorApplication

class ParsedUrl(
    originalUrl: String,
    val getAppUrl: () -> String?,
    val getBaseUrl: () -> String?,
    val getApplicationId: () -> String?
) : BadgeBitmapFactory {
    var innerUrl: MapConfig?

    init {
        innerUrl = createInnerUrl(originalUrl)
    }

    fun createInnerUrl(url: String): DismissArgs? {
        // Any Throwable raised during construction, including errors, is caught. It is logged only
        // when LayerUtils.logger is set, and null is returned.
        return try {
            DismissArgs(url, getAppUrl, getBaseUrl, getApplicationId)
        } catch (e: Throwable) {
            val message = e.message ?: "Error creating RenviTro"
            if (LayerUtils.logger != null) {
                val tag = TordelorApplication.TAG
                Log2.error(e, message)
            }
            null
        }
    }

    override fun getId(): String? = innerUrl?.getId()

    override fun getType(): String? = innerUrl?.getType()

    override fun getName(): String? = innerUrl?.getName()

    override fun getLabel(): String? = innerUrl?.getLabel()

    override fun getTitle(): String? = innerUrl?.getTitle()

    override fun getDescription(): String? = innerUrl?.getDescription()

    override fun getUri(): Uri? = innerUrl?.getUri()

    override fun getBaseUri(): Uri? = innerUrl?.getBaseUri()

    override fun getScheme(): String? = innerUrl?.getScheme()

    override fun getHost(): String? = innerUrl?.getHost()

    override fun getPath(): String? = innerUrl?.getPath()

    override fun getQueryParams(): Map<String, List<String>?> = innerUrl?.getQueryParams() ?: emptyMap()

    override fun getQueryParam(key: String): String? = innerUrl?.getQueryParam(key)

    override fun addQueryParam(key: String, value: String?): Unit {
        // Appends rather than replaces, so adding a key that is already present keeps both values;
        // for example, ?a=1 plus a=2 gives ?a=1&a=2.
        val modifiedUri = innerUrl?.getUri()
            ?.buildUpon()?.let { builder ->
                builder.appendQueryParameter(key, value).build().toString()
            }
            ?.let { newUrl ->
                createInnerUrl(newUrl)
            }
        // Null here covers both a missing innerUrl and a rebuilt URL that failed to parse.
        if (modifiedUri != null) {
            innerUrl = modifiedUri
        } else {
            LayerUtils.logPrimary(this, "RenviTro was not in a valid state before attempting to add param")
        }
    }

    override fun replaceNavigationParent(parent: String?) {
        val modifiedUri = innerUrl?.getUri()
            ?.let { uri ->
                uri.buildUpon()?.let { builder ->
                    builder.clearQuery()
                    // Every other parameter is copied back after clearQuery, and any earlier
                    // navigation parent is dropped, so the new one is the only one.
                    // Uri.getQueryParameter yields only the first value, so a repeated name
                    // collapses; for example, ?a=1&a=2 becomes ?a=1.
                    val existingParams = uri.queryParameterNames
                    for (param in existingParams) {
                        if (param != "_renvitro_navigationparent") {
                            builder.appendQueryParameter(param, uri.getQueryParameter(param))
                        }
                    }
                    // The parent is always placed last in the rebuilt query.
                    builder.appendQueryParameter("_renvitro_navigationparent", parent)
                    builder.build().toString().let { newUrl ->
                        createInnerUrl(newUrl)
                    }
                }
            }
        if (modifiedUri != null) {
            innerUrl = modifiedUri
        } else {
            LayerUtils.logPrimary(this, "RenviTro was not in a valid state before attempting to replace param")
        }
    }

    override fun hasQueryParam(key: String?): Boolean = innerUrl?.hasQueryParam(key) ?: false

    override fun getPathParams(): Map<String, List<String>?> = innerUrl?.getPathParams() ?: emptyMap()

    override fun getFragment(): String? = innerUrl?.getFragment()

    override fun isMailto(): Boolean = innerUrl?.isMailto() ?: false

    override fun isTel(): Boolean = innerUrl?.isTel() ?: false

    override fun isHome(): Boolean = innerUrl?.isHome() ?: false

    override fun isValid(): Boolean = innerUrl?.isValid() ?: false

    override fun isSecure(): Boolean = innerUrl?.isSecure() ?: false

    override fun isRelative(): Boolean = innerUrl?.isRelative() ?: false

    override fun isAbsolute(): Boolean = innerUrl?.isAbsolute() ?: false

    override fun isNavigable(): Boolean = innerUrl?.isNavigable() ?: false

    override fun isLocal(): Boolean = innerUrl?.isLocal() ?: false

    override fun isExternal(): Boolean = innerUrl?.isExternal() ?: false

    override fun isModule(): Boolean = innerUrl?.isModule() ?: false

    override fun isEmpty(): Boolean = innerUrl?.isEmpty() ?: false

    override fun getSection(): String? = innerUrl?.getSection()

    override fun toString(): String {
        return "RenviTroImpl(innerRenviTro=$innerUrl)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same class, so an instance of a subclass is never equal to a
        // ParsedUrl.
        if (javaClass != other?.javaClass) return false

        other as ParsedUrl

        if (innerUrl != other.innerUrl) return false

        return true
    }

    override fun hashCode(): Int = innerUrl?.hashCode() ?: 0

    override fun matchesPath(path: String?): Boolean = innerUrl?.matchesPath(path) ?: false
}
