/*
 * Adds one form field to a URL-encoded body. Only the value is encoded; the key is written as
 * given.
 */
package app.web

import java.net.URLEncoder
import org.json.JSONArray
import timber.log.Timber

class UrlEncodedAppender(private val output: StringBuilder) :
    (Int, String, String) -> Unit {
    override fun invoke(index: Int, key: String, value: String) {
        // Index 0 is the first field, so no separator goes before it.
        if (index > 0) output.append("&")
        if (!key.contains("[]")) {
            output.append("$key=${URLEncoder.encode(value, "utf-8")}")
            return
        }
        runCatching {
            val multiSelect = JSONArray(value)
            for (i in 0 until multiSelect.length()) (multiSelect[i] as? String)?.let { optionValue ->
                if (i > 0) output.append("&")
                output.append("$key=${URLEncoder.encode(optionValue, "utf-8")}")
            }
        }.onFailure { Timber.d(it, "Error appending multiselect data for URL-encoded request") }
    }
}
