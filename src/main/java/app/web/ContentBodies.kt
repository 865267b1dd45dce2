/*
 * Turns a Data record into a POST ContentRequest whose body is built from a flat JSON object of
 * string fields. createPostRequest parses the URL, builds the body through buildBody, and attaches
 * the given headers and a parent request taken from the Referer header. buildBody picks the
 * encoding from the content type. It then walks the JSON fields with forEachJsonField, handing
 * each index, key and value to a Function3 appender that writes into a shared StringBuilder.
 */
package app.web

import app.network.HttpRequestParams
import content.ContentRequest
import logging.Log2
import org.json.JSONObject
import content.kgourl.UrlParser
import java.net.URLEncoder
import java.util.Locale

object ContentBodies {

    /**
     * json must hold a JSON object. Headers are looked up by their exact name, then by the
     * lowercase form.
     */
    data class Data(val url: String, val contentType: String, val json: String, val headers:Map<String, String>)

    class RequestCreationException(message: String): Exception(message)
    class BoundaryException(message: String): Exception(message)
    class UnhandledContentTypeException(message: String): Exception(message)

    fun createPostRequest(data: Data): ContentRequest {
        val (postUrl, contentType, _, headers) = data
        try {
            val parsedUrl = UrlParser.parse(postUrl)
            val requestParams = parsedUrl?.url?.let { HttpRequestParams(it) }
            val contentRequest = if (parsedUrl != null && requestParams != null) ContentRequest(parsedUrl, requestParams) else null
            if (contentRequest != null) {
                val result =
                    contentRequest.copy(httpParams = contentRequest.httpParams?.copy(method = "POST", postBody = buildBody(data), headers = headers),
                        parentRequest = (headers["Referer"] ?: headers["Referer".lowercase(Locale.ENGLISH)])?.let {
                            val parsed = UrlParser.parse(it)
                            parsed?.url?.let { refererUrl -> ContentRequest(parsed, HttpRequestParams(refererUrl)) }
                        }
                    )
                return result
            } else {
                throw RequestCreationException("Unable to create ContentRequest with URL $postUrl")
            }
        } catch (e: Throwable) {
            // Every throwable, including the RequestCreationException above, is logged with the
            // content type and URL and then rethrown unchanged.
            Log2.error(e, "Error creating POST body for content type: $contentType, URL $postUrl")
            throw e
        }
    }

    fun buildBody(data: Data): String {
        val jsonObject = JSONObject(data.json)
        // contentType must equal one of the two strings exactly; parameters or any other type
        // throw UnhandledContentTypeException.
        return when (data.contentType) {
            "application/x-www-form-urlencoded" -> StringBuilder().apply {
                // Pairs are joined by "&" and form-encoded, so {"a":"1 2","b":"x"} yields
                // "a=1+2&b=x".
                jsonObject.forEachJsonField(app.web.UrlEncodedAppender(this))
            }.toString()
            "multipart/form-data" -> {
                val headers = data.headers
                val contentTypeHeader = headers["Content-Type"] ?: headers["Content-Type".lowercase(Locale.ENGLISH)]
                // "multipart/form-data; boundary=XyZ" gives "XyZ". A missing header or boundary
                // parameter throws BoundaryException.
                val boundary = contentTypeHeader?.split(";")
                    ?.firstOrNull { "boundary" in it }
                    ?.split("=")
                    ?.get(1) ?: throw BoundaryException("Form boundary from Content-Type header is null")
                val builder = StringBuilder().apply {
                    jsonObject.forEachJsonField(app.web.MultipartAppender(this, boundary))
                }
                // The body ends with the closing delimiter "--boundary--", with no line break
                // after it.
                builder.append("--$boundary--").toString()
            }
            else -> throw UnhandledContentTypeException("Unhandled content type")
        }
    }

    /**
     * Each part is a delimiter line, a disposition line followed by a blank line, and the value
     * line. Lines end with "\r\n".
     */
    fun StringBuilder.appendFormPart(boundary: String, key: String, value: String) {
        append("--$boundary" + "\r\n")
        append("Content-Disposition: form-data; name=\"$key\"" + "\r\n\r\n")
        append("${value}\r\n")
    }

    fun JSONObject.forEachJsonField(action: Function3<Int,String,String,Unit>) {
        // Keys are copied to a list first, so the index is 0-based in key order.
        keys().asSequence().toList().forEachIndexed { i, key ->
            val value = getString(key)
            action.invoke(i, key, value)
        }
    }

    private class MultipartAppender(val builder: StringBuilder, val boundary: String) : Function3<Int, String, String, Unit> {
        override fun invoke(p1: Int, p2: String, p3: String) {
            builder.appendFormPart(boundary, p2, p3)
        }
    }

    private class UrlEncodedAppender(val builder: StringBuilder) : Function3<Int, String, String, Unit> {
        override fun invoke(p1: Int, p2: String, p3: String) {
            if (p1 > 0) {
                builder.append("&")
            }
            val key = URLEncoder.encode(p2, "UTF-8")
            val value = URLEncoder.encode(p3, "UTF-8")
            builder.append("$key=${value}")
        }
    }
}
