/*
 * A process-wide holder of the base URL and app config, read by parse; init may run again later,
 * and each parse reads the base current at that moment.
 */
package url

import android.net.Uri
import link.ParsedUrl

/**
 * Holds the app's base URL and config, against which kgo URLs are created. [init] must run first
 * (the application does it at start); ModuleActivity checks it.
 */
object KgoUrlCreator {
    @JvmStatic
    var baseUrl: String? = null
        private set

    @JvmStatic
    var appConfig: Map<String, Any?>? = null
        private set

    @JvmStatic
    fun init(baseUrl: String?, appConfig: Map<String, Any?>) {
        this.baseUrl = baseUrl
        // The map is kept as passed, not copied.
        this.appConfig = appConfig
    }

    /**
     * A URL as the app reads it; one without a scheme is taken relative to [baseUrl], and a module's
     * kgo URL (kgo://web/<module>/...) is that module's page on it.
     */
    @JvmStatic
    fun parse(url: String): ParsedUrl {
        val base = baseUrl
        val kgo = Uri.parse(url)
        if (kgo.scheme == "kgo" && kgo.host == "web" && base != null) {
            val page = kgo.encodedPath.orEmpty().trimStart('/') + (kgo.encodedQuery?.let { "?$it" } ?: "")
            return ParsedUrl(java.net.URI(base.removeSuffix("/") + "/").resolve(page).toString())
        }
        // Here the base gets no added slash, so a relative path replaces its last segment; without
        // a base the text passes through as given.
        return ParsedUrl(if (Uri.parse(url).scheme == null && base != null) java.net.URI(base).resolve(url).toString() else url)
    }
}
