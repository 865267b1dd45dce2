/*
 * Turns a script result into a url and reports it to the page client.
 */
package app.web

import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONArray

/**
 * Receives the page's window.location.href (a JSON string) and reports the page data at that url.
 */
class LocationCallback(private val client: WebPageClient, private val view: WebView) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The result arrives as a JSON literal such as "\"a/b\"". Wrapping it in brackets parses
        // it as a one-element array, and malformed text gives null.
        val url = value?.let { runCatching { JSONArray("[$it]").optString(0, null) }.getOrNull() }
        client.reportPageData(view, url)
    }
}
