/*
 * Builds a Mapbox driving distance-matrix request from origin and destination points, sends it on
 * a background thread, and reports a parsed matrix or an error to the caller's listener. getMatrix
 * joins origins and then destinations into one coordinate path, so sources are indexed from 0 and
 * destinations start at origins.size. sendRequest passes the body and status code to
 * handleResponse. handleResponse turns a 2xx, non-empty body into a result, turns malformed JSON
 * into error 3010, and reports anything else as error 3008. The listener is called on the worker
 * thread, not the caller's.
 */
package com.quadarix.mapbox.services.distancematrix

import com.google.gson.JsonSyntaxException
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPDistanceMatrixServiceInterface
import com.quadarix.core.MPJsonParser
import com.quadarix.core.MPPoint
import com.quadarix.core.MPUriTemplate
import com.quadarix.core.OnDistanceMatrixResultListener
import com.quadarix.core.errors.MIError
import com.quadarix.mapbox.services.HttpClient
import com.quadarix.mapbox.services.HttpResultListener

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException
import java.util.Locale
import kotlin.math.max

class DistanceMatrixService(mApiKey: String) : MPDistanceMatrixServiceInterface {

    private companion object {

        private val TAG: String = "DistanceMatrixService"

    }

    /**
     * Reassigned from HttpClient.getClient() on every request; it stays null until the first
     * sendRequest.
     */
    private var client: OkHttpClient? = null
    private val apiKey: String = mApiKey
    private val baseUrl: String

    init {
        // MPUriTemplate fills {coordinates} in getMatrix, and the annotations ask for both
        // distance and duration cells.
        baseUrl =
            "https://api.mapbox.com/directions-matrix/v1/mapbox/driving/{coordinates}?annotations=distance,duration"
    }

    override fun getMatrix(
        origins: MutableList<MPPoint>,
        destinations: MutableList<MPPoint>,
        avoids: MutableList<String>,
        excludes: MutableList<String>,
        mode2d: Boolean,
        listener: OnDistanceMatrixResultListener
    ) {
        // Checked before buildCoordinates, which reads index 0 and would throw on an empty
        // combined list.
        if (origins.isEmpty() || destinations.isEmpty()) {
            listener.onDistanceMatrixResult(
                null, MIError(
                    3008,
                    "Origins or destinations lists for distance matrix query was empty!"
                )
            )
            return
        }

        val matrixUriTemplate = MPUriTemplate(baseUrl)
        val params: MutableMap<String, String> = HashMap()

        // Build coordinate list
        val coordinateParamVals = origins + destinations
        // For example, origins A and B and destination C give "lngA,latA;lngB,latB;lngC,latC".
        params["coordinates"] = buildCoordinates(coordinateParamVals)
        var url: String = matrixUriTemplate.generate(params)

        // Specify origins / destinations
        url += "&sources=" + origins.indices.joinToString(";")
        // Destination indices are offset past the origins: two origins and one destination give
        // sources=0;1 and destinations=2.
        url += "&destinations=" + destinations.indices.joinToString(";") { (it + origins.size).toString() }

        // Specify access token
        url += "&access_token=" + apiKey

        // Returns at once, and the listener fires later from the request thread.
        sendRequest(url) { responseString, responseCode -> handleResponse(responseString, responseCode, listener) }
    }

    /**
     * Lets a response string and code be fed straight into handleResponse without a network call.
     */
    fun testHandleResponse(responseString: String?, responseCode: Int, listener: OnDistanceMatrixResultListener) {
        handleResponse(responseString, responseCode, listener)
    }

    private fun handleResponse(
        responseString: String?,
        responseCode: Int,
        listener: OnDistanceMatrixResultListener
    ) {

        // Check for valid response
        if (responseCode in 200..299 && !responseString.isNullOrEmpty()) {
            // Any code outside 200..299, or a null or empty body, goes to the else branch as error
            // 3008 with the code in the message.
            val matrixResponse: DistanceMatrixResponse?
            try {
                matrixResponse =
                    MPJsonParser.parse(responseString, DistanceMatrixResponse::class.java)
            } catch (e: JsonSyntaxException) {
                // An exception without a message leaves the error null, so the listener then gets
                // null for both result and error.
                listener.onDistanceMatrixResult(
                    null,
                    e.message?.let {
                        MIError(
                            3010,
                            it
                        )
                    }
                )
                return
            }
            // If parsing yields null, the listener gets a null result with no error.
            listener.onDistanceMatrixResult(matrixResponse?.toMPDistanceMatrixResponse(), null)
        } else {
            // Invalid response
            listener.onDistanceMatrixResult(
                null,
                MIError(
                    3008,
                    "Response status code: $responseCode"
                )
            )
        }
    }

    private fun sendRequest(
        url: String,
        listener: HttpResultListener
    ){
        client = HttpClient.getClient()
        val requestBuilder = Request.Builder()
            .url(url)
            .build()
        // Runs the call on a background thread; no response at all is reported as code 400
        Thread {
            val response = try {
                // A connection or read failure becomes null here and falls through to the 400
                // report below.
                client?.newCall(requestBuilder)?.execute()
            } catch (e: IOException) {
                null
            }
            response?.use {
                MPDebugLog.LogI(TAG, "Response from: " + it.request.url + " ResponseCode : " + it.code)
                // A body that cannot be read is passed on as null with the real status code, which
                // handleResponse then treats as invalid.
                val body = try {
                    it.body?.string()
                } catch (e: IOException) {
                    null
                }
                listener.onResult(body, it.code)
            } ?: listener.onResult(null, 400)
        }.start()
    }


    private fun buildCoordinates(coordinateParamVals: List<MPPoint>): String {
        val buffer = StringBuilder()
        buffer.append(formatCoordinate(coordinateParamVals[0].lng, coordinateParamVals[0].lat))
        for (i in 1 until coordinateParamVals.size) {
            buffer.append(';')
            buffer.append(
                formatCoordinate(
                    coordinateParamVals[i].lng,
                    coordinateParamVals[i].lat
                )
            )
        }
        return buffer.toString()
    }

    private fun formatCoordinate(lon: Double, lat: Double): String {
        // Locale.ROOT keeps a dot as the decimal separator in any device locale, and longitude
        // comes first: lon 12.5 and lat 55.1 become "12.50000000,55.10000000".
        return String.format(Locale.ROOT, "%.8f,%.8f", lon, lat)
    }
}
