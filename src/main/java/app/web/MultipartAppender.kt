/*
 * Writes one form field into a multipart body, using the given boundary for each part. Keys
 * containing "[]" carry a JSON array, and each string element becomes its own part under the same
 * key.
 */
package app.web

import org.json.JSONArray
import timber.log.Timber

class MultipartAppender(
    private val output: StringBuilder,
    private val boundary: String
) : (Int, String, String) -> Unit {
    override fun invoke(index: Int, key: String, value: String) {
        when {
            // For example, key "opts[]" with value ["a","b"] appends two parts. Non-string
            // elements are skipped. If the JSON is invalid, the error is only logged, and parts
            // written before the failure stay in the output.
            key.contains("[]") ->
                runCatching {
                    val multiSelect = JSONArray(value)
                    for (i in 0 until multiSelect.length()) {
                        (multiSelect[i] as? String)?.let { optionValue ->
                            with(ContentBodies) { output.appendFormPart(boundary, key, optionValue) }
                        }
                    }
                }.onFailure {
                    Timber.d(it, "Error appending multiselect data for multipart request")
                }
            else -> with(ContentBodies) { output.appendFormPart(boundary, key, value) }
        }
    }
}
