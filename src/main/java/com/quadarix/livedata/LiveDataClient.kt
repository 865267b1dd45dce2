/*
 * Talks to the live data HTTP API through OkHttp and turns its JSON replies into models. The fetch
 * and post methods build a request, enqueue it, and in the response handler pass the body to
 * parseLiveUpdates or parseActiveLiveData, then report either a result or an MIError to the
 * caller's callback. The two parse methods share the same length guard, normalize step and Gson
 * error handling, returning null instead of throwing. Each network method builds its own
 * OkHttpClient per call, and callbacks run on OkHttp's worker threads, not on the caller's thread.
 */
package com.quadarix.livedata

import com.google.gson.JsonArray
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPJsonParser
import com.quadarix.core.MPSharedConfig
import com.quadarix.core.MPUriTemplate
import com.quadarix.core.errors.MIError
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import util.ContentUtils

/**
 * Performs calls to the live data API and handles the asynchronous responses
 */
class LiveDataClient {

    companion object {
        private val TAG = LiveDataClient::class.java.simpleName
        /**
         * Evaluated once when the companion is first used, so fetchLiveUpdates keeps the
         * liveDataApi value seen at that moment, while postTopics and fetchActiveLiveData read
         * MPSharedConfig.liveDataApi again on every call; the {topic} placeholder is filled in by
         * MPUriTemplate.
         */
        private val stateUrlTemplate = "${MPSharedConfig.liveDataApi}/api/state?topic={topic}"

        @JvmStatic
        fun isInvalidTopic(topic: String?): Boolean {
            // True for null or any string shorter than two characters, e.g. "a" is invalid and
            // "ab" is valid; the parse methods apply the same check to whole JSON bodies, so a
            // one-character body returns null before any parsing.
            return topic == null || topic.length < 2
        }
    }

    /**
     * Returns null for input under two characters or when Gson reports a syntax or I/O problem,
     * logging the message; exceptions of other types from normalize or parse are not caught here.
     */
    fun parseActiveLiveData(json: String): ActiveLiveDataModel? {
        if (isInvalidTopic(json)) {
            return null
        }

        // Both parse methods run the body through ContentUtils.normalize before handing it to
        // Gson.
        val content = ContentUtils.normalize(json)

        return try {
            MPJsonParser.parse(content, ActiveLiveDataModel::class.java)
        } catch (e: JsonIOException) {
            MPDebugLog.LogE(TAG, e.message)
            null
        } catch (e: JsonSyntaxException) {
            MPDebugLog.LogE(TAG, e.message)
            null
        }
    }

    /**
     * Parses a JSON blob of a Live Data API stream.
     *
     * @param json JSON blob.
     * @return null if livedata fails to parse
     */
    fun parseLiveUpdates(json: String): List<LiveUpdate>? {
        if (isInvalidTopic(json)) {
            return null
        }

        val content = ContentUtils.normalize(json)

        return try {
            // The anonymous TypeToken keeps the generic element type at runtime so Gson builds
            // LiveUpdate objects instead of maps; the result is then cast to List.
            MPJsonParser.parse(content, object : TypeToken<ArrayList<LiveUpdate?>?>() {}.type) as List<LiveUpdate>
        } catch (e: JsonIOException) {
            MPDebugLog.LogE(TAG, e.message)
            null
        } catch (e: JsonSyntaxException) {
            MPDebugLog.LogE(TAG, e.message)
            null
        }
    }

    /**
     * Fetches live updates from the Live Data API for the specified topic with an optional
     * onlyModifiedSince query parameter.
     *
     * @param topic                A topic string
     * @param onlyModifiedSince    Only fetch updates modified since this value, may be null
     * @param callback             Callback which will be called from a worker thread spawned by the
     * client.
     */
    fun fetchLiveUpdates(topic: String, onlyModifiedSince: String?, callback: LiveDataCallback) {
        // Generate request URL
        val templateParameters: MutableMap<String?, String?> = HashMap<String?, String?>(2)
        val templateGenerator = MPUriTemplate()
        var template: String = stateUrlTemplate

        // When a value is given, its placeholder is appended to the template, e.g. "abc" gives
        // ".../api/state?topic={topic}&onlyModifiedSince={onlyModifiedSince}" with
        // onlyModifiedSince mapped to "abc".
        onlyModifiedSince?.let {
            template += "&onlyModifiedSince={onlyModifiedSince}"
            templateParameters["onlyModifiedSince"] = onlyModifiedSince
        }

        // The topic is form-encoded before it goes into the parameter map, e.g. "floor 1/a"
        // becomes "floor+1%2Fa".
        val encodedTopic = try {
            URLEncoder.encode(topic, StandardCharsets.UTF_8.displayName())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        templateParameters["topic"] = encodedTopic
        // The template must be set before generate, which substitutes the map's values into it to
        // form the request URL.
        templateGenerator.setTemplate(template)
        val request = Request.Builder().url(templateGenerator.generate(templateParameters)).build()

        // Execute request
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS).build()
        // Every outcome goes back through callback.onResult with either an update list and no
        // error or no list and an error.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MPDebugLog.LogE(TAG, "Call failed - $call")
                callback.onResult(null, MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val strBody = response.body!!.string()
                    // A 2xx body that fails to parse is reported with the same network-failure
                    // error as a dropped connection, so callers cannot tell the two apart.
                    val updates = parseLiveUpdates(strBody)
                    if (updates != null) {
                        callback.onResult(updates, null)
                    }
                    else {
                        callback.onResult(null, MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE))
                    }
                } else {
                    // 304, 400 and 403 produce specific errors. Any other non-success code is logged
                    // and reported with a generic error.
                    MPDebugLog.LogE(TAG, "HTTP Error: ${response.code}url: ${request.url}")
                    var error: MIError? = null
                    when (response.code) {
                        304 -> error = MIError(MIError.LIVEDATA_NOT_MODIFIED, "Live data not modified")
                        400 -> error = MIError(MIError.UNKNOWN_ERROR, "Topic sent to server was invalid")
                        403 -> error = MIError(MIError.INVALID_API_KEY, response.code)
                        else -> error = MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE)
                    }
                    if (error != null) {
                        callback.onResult(null, error)
                    }
                }
                // Closing after the body has been read, or skipped on an error code, releases the
                // response's connection.
                response.close()
            }
        })
    }

    /**
     * Handles responses the same way as fetchLiveUpdates, but sends all topics in one JSON POST to
     * /api/state, puts ifModifiedSince in the body instead of the query, and uses OkHttp's default
     * timeouts rather than 100 seconds.
     */
    fun postTopics(topics: List<String?>, ifModifiedSince: String?, callback: LiveDataCallback) {
        val url: String = "${MPSharedConfig.liveDataApi}/api/state"
        val payload = buildTopicsJson(topics, ifModifiedSince)

        val body = payload.toRequestBody("application/json".toMediaTypeOrNull())
        val request = Request.Builder().url(url)
                                       .post(body).build()

        // Execute request
        val httpClient = OkHttpClient.Builder().build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MPDebugLog.LogE(TAG, "Call failed - " + call.toString())
                callback.onResult(null, MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val strBody = response.body!!.string()
                    val updates = parseLiveUpdates(strBody)
                    if (updates != null) {
                        callback.onResult(updates, null)
                    }
                    else {
                        callback.onResult(null, MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE))
                    }
                } else {
                    MPDebugLog.LogE(TAG, "HTTP Error: ${response.code}url: ${request.url}")
                    var error: MIError? = null
                    when (response.code) {
                        304 -> error = MIError(MIError.LIVEDATA_NOT_MODIFIED, "Live data not modified")
                        400 -> error = MIError(MIError.UNKNOWN_ERROR, "Topics sent to server was invalid")
                        403 -> error = MIError(MIError.INVALID_API_KEY, response.code)
                        else -> error = MIError(MIError.LIVEDATA_STATE_NETWORK_FAILURE)
                    }
                    if (error != null) {
                        callback.onResult(null, error)
                    }
                }
                response.close()
            }
        })
    }

    /**
     * Builds the POST payload, e.g. topics ["x", "y"] with ifModifiedSince "abc" give an object
     * with ifModifiedSince "abc" and topics ["x", "y"]; with a null ifModifiedSince that property
     * is left out.
     */
    private fun buildTopicsJson(topics: List<String?>, ifModifiedSince: String?): String {
        val jsonObject = JsonObject()
        ifModifiedSince?.let {
            jsonObject.addProperty("ifModifiedSince", ifModifiedSince)
        }

        val jsonArray = JsonArray()
        topics.forEach {
            // A null entry in the list is added as a JSON null element.
            jsonArray.add(it)
        }
        jsonObject.add("topics", jsonArray)
        return MPJsonParser.toJson(jsonObject)
    }

    /**
     *
     * Executes a Live Data API call to get active live data details
     * @param callback The callback
     */
    fun fetchActiveLiveData(callback: OnActiveLiveDataResultListener) {
        val httpClient = OkHttpClient.Builder().build()
        // The API key comes from the LiveDataManager singleton; if getInstance returns null, the
        // !! throws on the calling thread before any request is sent.
        val url = "${MPSharedConfig.liveDataApi}/api/livedata/details/${LiveDataManager.getInstance()!!.apiKey}"
        val request = Request.Builder().url(url).build()
        httpClient.newCall(request).enqueue(object : Callback {
            // Network failures, non-2xx codes and unparseable bodies all reach the listener as
            // null, so it cannot distinguish them.
            override fun onFailure(call: Call, e: IOException) {
                callback.onDataReceived(null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val json = response.body!!.string()
                    val liveDataModel = parseActiveLiveData(json)
                    callback.onDataReceived(liveDataModel)
                } else {
                    callback.onDataReceived(null)
                }
            }
        })
    }
}
