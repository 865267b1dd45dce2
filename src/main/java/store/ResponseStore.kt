/*
 * A process-wide concurrent map from page key to the page options read from that page's response
 * headers. A later response for the same key replaces the earlier one.
 */
package store

import app.page.PageOptions
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response

/**
 * The page options of the responses the network interceptor has seen, by page.
 */
object ResponseStore {
    private val stored = ConcurrentHashMap<String, PageOptions>()

    /** Keeps what [response]'s headers say under [key]; a null key keeps nothing. */
    @JvmStatic
    fun store(key: String?, response: Response) {
        // Autorefresh is true only for the exact header value "1". A missing URL header gives
        // null.
        if (key != null) stored[key] = fromHeaders(response.headers.toMultimap())
    }

    /** Reads the headers of a response, as OkHttp's lower-case multimap gives them. */
    @JvmStatic
    fun fromHeaders(headers: Map<String, List<String>>): PageOptions = PageOptions(
        headers["x-tordelor-page-url"]?.firstOrNull(),
        headers["x-tordelor-page-autorefresh"]?.firstOrNull() == "1"
    )
}
