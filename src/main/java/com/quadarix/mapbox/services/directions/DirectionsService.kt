/*
 * Requests a route between two points from the Mapbox Directions API and hands the result to an
 * OnRouteResultListener. query turns the config into a profile, optional arrive_by/depart_at times
 * and a URL. enqueueRequest then runs the blocking HTTP call on a new thread, and
 * parseRouteResponse turns the status and body into an MPRoute or an MIError. The listener is
 * therefore called on that background thread, or directly on the caller's thread when transit is
 * rejected. Departure and arrival times live in instance fields that setDepartureTime and
 * setArrivalTime write and query reads when building the URL.
 */
package com.quadarix.mapbox.services.directions

import com.google.gson.JsonSyntaxException
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPDirectionsConfig
import com.quadarix.core.MPDirectionsServiceExternalInterface
import com.quadarix.core.MPJsonParser
import com.quadarix.core.MPPoint
import com.quadarix.core.MPTravelMode
import com.quadarix.core.MPUriTemplate
import com.quadarix.core.OnRouteResultListener
import com.quadarix.core.errors.MIError
import com.quadarix.mapbox.services.HttpClient
import com.quadarix.mapbox.services.HttpResultListener
import com.quadarix.mapbox.services.directions.data.RouteResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DirectionsService(private val mApiKey: String) : MPDirectionsServiceExternalInterface {
    private var httpClient: OkHttpClient? = null
    /**
     * These hold formatted time text, and query appends a time parameter only when its field is
     * non-empty.
     */
    private var arriveBy = ""
    private var departAt = ""
    /**
     * This is overwritten from the travel mode on every query before it is read.
     */
    private var profile = "mapbox/driving"
    override fun query(
        origin: MPPoint,
        destination: MPPoint,
        mpDirectionsConfig: MPDirectionsConfig,
        listener: OnRouteResultListener
    ) {
        val uriTemplate = MPUriTemplate("https://api.mapbox.com/directions/v5/{profile}/{coordinates}?")
        val options = HashMap<String, String>()
        val waypoints: MutableList<MPPoint> = ArrayList()
        waypoints.addAll(Collections.singletonList(origin))
        waypoints.addAll(Collections.singletonList(destination))
        // waypoints[0] is the origin, so the coordinate string lists the origin first and then the
        // destination.
        options["coordinates"] = buildCoordinates(waypoints)
        // Transit cannot be routed through Mapbox
        if (MPTravelMode.toVehicle(mpDirectionsConfig.travelMode) == MPTravelMode.VEHICLE_TRANSIT) {
            listener.onRouteResult(null, MIError(MIError.ROUTING_TRANSIT_UNAVAILABLE))
            return
        }
        // The time is stored before the profile is chosen, but it is only sent when the profile is
        // driving.
        val time = mpDirectionsConfig.time
        if (time != null) {
            if (mpDirectionsConfig.isDeparture) {
                setDepartureTime(time)
            } else {
                setArrivalTime(time)
            }
        }
        // A toVehicle value of 1 maps to cycling and 2 maps to driving. Any other value, apart
        // from transit already rejected above, maps to walking.
        profile = when (MPTravelMode.toVehicle(mpDirectionsConfig.travelMode)) {
            1 -> "mapbox/cycling"
            2 -> "mapbox/driving"
            else -> "mapbox/walking"
        }
        options["profile"] = profile
        val url = StringBuilder(uriTemplate.generate(options))
        url.append("&language=").append(mpDirectionsConfig.language)
        // The access token travels in the query string, which is why enqueueRequest logs only the
        // part of the URL before '?'.
        url.append("&geometries=geojson&overview=simplified&steps=true&access_token=").append(mApiKey)
        // Cycling and walking requests carry neither arrive_by nor depart_at.
        if (profile == "mapbox/driving") {
            if (arriveBy.isNotEmpty()) {
                url.append("&arrive_by=").append(arriveBy)
            }
            if (departAt.isNotEmpty()) {
                url.append("&depart_at=").append(departAt)
            }
        } else if (profile == "mapbox/driving-traffic") {
            if (departAt.isNotEmpty()) {
                url.append("&depart_at=").append(departAt)
            }
        }
        // The listener is invoked from the request thread, not from the caller's thread.
        enqueueRequest(url.toString(), HttpResultListener { body, code ->
            parseRouteResponse(body, code, listener)
        })
    }

    /**
     * Stores the date as minute-precision UTC text for the arrive_by parameter of later queries.
     */
    fun setArrivalTime(arrival: Date) {
        arriveBy = formatter.format(arrival)
    }

    fun setDepartureTime(arrival: Date) {
        departAt = formatter.format(arrival)
    }

    /**
     * Exposes parsing without a network call, so a canned body and status can drive the listener.
     */
    fun testHandleResponse(body: String?, code: Int, listener: OnRouteResultListener) {
        parseRouteResponse(body, code, listener)
    }

    private fun parseRouteResponse(body: String?, code: Int, resultListener: OnRouteResultListener) {
        // Any non-2xx code, null body or empty body yields ROUTING_ROUTE_NOT_FOUND.
        if (code !in 200..299 || body == null || body.isEmpty()) {
            resultListener.onRouteResult(null, MIError(MIError.ROUTING_ROUTE_NOT_FOUND))
            return
        }
        val rJson: RouteResponse
        try {
            rJson = MPJsonParser.parse(
                body,
                RouteResponse::class.java
            )
        } catch (e: JsonSyntaxException) {
            val message = e.message
            // A syntax error that carries a message becomes MIError 3009 with that message.
            // Without a message, the listener gets null for both the route and the error.
            resultListener.onRouteResult(
                null, if (message != null) MIError(
                    3009, message
                ) else null
            )
            return
        }
        // Only a 2xx status with a non-empty, parseable body reaches this line.
        resultListener.onRouteResult(rJson.toMPRoute(), null)
    }

    private fun enqueueRequest(mUrl: String, callback: HttpResultListener) {
        httpClient = HttpClient.getClient()
        val builder = Request.Builder()
        builder.url(mUrl)
        val request = builder.build()
        // execute() blocks, so the call runs on a fresh thread instead of the caller's.
        Thread {
            val response = try {
                httpClient?.newCall(request)?.execute()
            } catch (e: IOException) {
                null
            }
            // Reports 400 when no response could be obtained
            response?.use {
                // The query string carries the access token, so only the part before it is logged
                MPDebugLog.LogI(
                    logTag,
                    "Response from: " + it.request.url.toString().substringBefore('?') + " ResponseCode : " + it.code
                )
                // A failed body read yields null, which parseRouteResponse reports as
                // ROUTING_ROUTE_NOT_FOUND.
                val body = try {
                    it.body?.string()
                } catch (e: IOException) {
                    null
                }
                callback.onResult(body, it.code)
            } ?: callback.onResult(null, 400)
        }.start()
    }

    /**
     * Joins the waypoints as lng,lat pairs separated by ';'. The list must be non-empty, because
     * waypoints[0] is read without a check.
     */
    private fun buildCoordinates(waypoints: List<MPPoint>): String {
        val coordinates = StringBuilder()
        val first = waypoints[0]
        coordinates.append(
            formatCoordinate(
                first.lng,
                first.lat
            )
        )
        val len = waypoints.size
        for (i in 1 until len) {
            val coordinate = waypoints[i]
            coordinates.append(';')
            coordinates.append(
                formatCoordinate(
                    coordinate.lng,
                    coordinate.lat
                )
            )
        }
        return coordinates.toString()
    }

    private fun formatCoordinate(lng: Double, lat: Double): String {
        // Locale.ROOT keeps '.' as the decimal mark, so it cannot clash with the ',' separator.
        // For example, lng 12.5 and lat 55.1 give 12.50000000,55.10000000.
        return String.format(Locale.ROOT, "%.8f,%.8f", lng, lat)
    }

    companion object {
        /**
         * The pattern has minute precision, so the seconds and milliseconds of a Date are dropped.
         */
        private val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US)
        private const val logTag = "DirectionsService"

        init {
            // The time zone is set once when the companion loads, so every formatted time is in
            // UTC whatever the device zone.
            formatter.timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
