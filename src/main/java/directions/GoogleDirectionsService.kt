/*
 * Builds a Google Directions web-service request from two points and an MPDirectionsConfig, and
 * runs it off the calling thread. query fills a URI template with the coordinates, mode and
 * language, appends timing, traffic, unit and key parameters, adds package and certificate
 * headers, and then starts a RouteTask. That task reads this instance's httpClient and logTag, and
 * passes the body and status to a RouteResultCallback, which reports to the listener.
 */
package directions

import android.content.Context

import directions.RouteOptions.AvoidType
import directions.RouteOptions.TransitMode

import com.quadarix.core.MPDirectionsConfig
import com.quadarix.core.MPDirectionsServiceExternalInterface
import com.quadarix.core.MPPoint
import com.quadarix.core.MPUriTemplate
import com.quadarix.core.OnRouteResultListener

import com.quadarix.mapbox.services.HttpClient
import maps.distance.PackageSignatures

import okhttp3.OkHttpClient
import okhttp3.Request

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class GoogleDirectionsService(private val context: Context, private val apiKey: String) :
        MPDirectionsServiceExternalInterface {

    /**
     * This is reassigned on every query and read by RouteTask on its worker thread. The assignment
     * comes before Thread.start, which makes it visible to that thread.
     */
    var httpClient: OkHttpClient? = null
    val logTag = GoogleDirectionsService::class.java.simpleName

    // latitude and longitude are formatted with 8 decimals.
    private fun formatCoordinate(coordinate: Double): String {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale, so 52.5
        // becomes 52.50000000 and never a comma form that would split the query value.
        return String.format(Locale.ROOT, "%.8f", coordinate)
    }

    override fun query(
            origin: MPPoint,
            destination: MPPoint,
            mpDirectionsConfig: MPDirectionsConfig,
            onRouteResultListener: OnRouteResultListener) {

        val avoid: ArrayList<AvoidType> = ArrayList<AvoidType>()
        val transitModes: ArrayList<TransitMode> = ArrayList<TransitMode>()
        // Matching is exact and case-sensitive, so any other value, including "driving" in lower
        // case, falls back to WALKING.
        var travelMode = when (mpDirectionsConfig.travelMode) {
            "DRIVING" -> RouteOptions.TravelMode.DRIVING
            "TRANSIT" -> RouteOptions.TravelMode.TRANSIT
            "BICYCLING" -> RouteOptions.TravelMode.BICYCLING
            else -> RouteOptions.TravelMode.WALKING
        }
        var departureTime: Date? = null
        var arrivalTime: Date? = null
        // Only one of the two times is filled, chosen by isDeparture. The config time is used as
        // given and may be null.
        if (mpDirectionsConfig.isDeparture) {
            departureTime = mpDirectionsConfig.time
        } else {
            arrivalTime = mpDirectionsConfig.time
        }
        val language = mpDirectionsConfig.language
        
        if (departureTime != null && arrivalTime != null && departureTime.time > arrivalTime.time) {
            throw IllegalStateException("Directions query arrival time is before departure time!")
        }
        val unit = RouteOptions.DirectionsServiceQuantities.DISTANCE_UNIT_METRIC

        val templateValues = HashMap<String, String>(10)
        templateValues["fromLat"] = formatCoordinate(origin.lat)
        templateValues["fromLng"] = formatCoordinate(origin.lng)
        templateValues["toLat"] = formatCoordinate(destination.lat)
        templateValues["toLng"] = formatCoordinate(destination.lng)
        // The enum is turned back into its upper-case name and then lowered, so TRANSIT is sent as
        // transit.
        templateValues["mode"] = travelModeToString(travelMode).lowercase(Locale.ROOT)
        templateValues["language"] = language

        val template = MPUriTemplate("https://maps.googleapis.com/maps/api/directions/json?origin={fromLat},{fromLng}&destination={toLat},{toLng}&mode={mode}&language={language}")
        val query = StringBuilder()
        query.append(template.generate(templateValues))
        // A departure already in the past is sent as now. Otherwise the milliseconds are divided
        // by 1000 with truncation, so 1500 ms gives 1. A null time becomes the string "null"
        // through toString, and the checks below use that string to mean an absent time.
        val departureNowThreshold = if (departureTime?.before(Date()) == true) {
            "now"
        } else {
            departureTime?.time?.div(1000)
        }.toString()
        // Unlike departure, a past arrival time is not replaced and is sent as its epoch seconds.
        val arrivalNowThreshold = arrivalTime?.time?.div(1000).toString()

        if (departureNowThreshold == "null" || arrivalNowThreshold == "null") {
            if (departureNowThreshold != "null") {
                query.append("&departure_time=")
                query.append(departureNowThreshold)
            }
            if (arrivalNowThreshold != "null") {
                query.append("&arrival_time=")
                query.append(arrivalNowThreshold)
            }

            // With no time given, the request still asks for a departure of now.
            if (departureNowThreshold == "null" && arrivalNowThreshold == "null") {
                query.append("&departure_time=now")
            }
            // The traffic model is always best_guess whenever the request reaches this branch.
            query.append("&traffic_model=")
            query.append(
                RouteOptions.TrafficModel.BEST_GUESS.toString()
                    .lowercase()
            )
        } else {
            throw IllegalStateException("Both departure and arrival times were set on route query!")
        }

        if (transitModes.isNotEmpty()) {
            val modes = ArrayList<String>()
            for (transitMode in transitModes) {
                modes.add(transitMode.name.lowercase())
            }
            query.append("&transit_mode=")
            query.append(joinWithPipes(modes))
        }

        if (avoid.isNotEmpty()) {
            val avoids = ArrayList<String>()
            for (av in avoid) {
                avoids.add(av.name.lowercase())
            }
            query.append("&avoid=")
            query.append(joinWithPipes(avoids))
        }

        query.append("&units=")
        // unit is fixed to the metric constant above, so this always sends metric.
        query.append(unitSystemToString(unit.unitSystem).lowercase())
        query.append("&key=")
        query.append(apiKey)
        val responseCallback = RouteResultCallback(this, onRouteResultListener)

        // shared client with 60 second timeouts
        httpClient = HttpClient.getClient()
        val urlRequestBuilder = Request.Builder()
        urlRequestBuilder.url(query.toString())
        // These two headers tell the service which Android package and signing certificate sent
        // the request.
        urlRequestBuilder.header("X-Android-Package", context.packageName)
        val sig = PackageSignatures.getSigningCertSha1(
            context.packageManager,
            context.packageName
        )
        // When no certificate hash can be read, the request goes out with only the package header.
        if (sig != null) {
            urlRequestBuilder.header("X-Android-Cert", sig)
        }
        // Task type 0 selects RouteTask's HTTP path, so the listener is called on this new thread
        // and not on the caller's.
        Thread(
            RouteTask(
                this,
                urlRequestBuilder.build(),
                0,
                responseCallback
            )
        ).start()
    }

    private fun joinWithPipes(items: ArrayList<String>): String {
        var joinedString = ""
        for (item in items) {
            joinedString = joinedString + "||"
        }
        return joinedString.dropLast(1)
    }

    private fun travelModeToString(travelMode: RouteOptions.TravelMode): String {
        return when (travelMode) {
            RouteOptions.TravelMode.WALKING -> "WALKING"
            RouteOptions.TravelMode.DRIVING -> "DRIVING"
            RouteOptions.TravelMode.BICYCLING -> "BICYCLING"
            RouteOptions.TravelMode.TRANSIT -> "TRANSIT"
        }
    }

    /**
     * Any value other than IMPERIAL maps to METRIC.
     */
    private fun unitSystemToString(value: RouteOptions.DirectionsServiceQuantities.UnitSystem): String {
        if (value == RouteOptions.DirectionsServiceQuantities.UnitSystem.METRIC) {
            return "METRIC"
        }
        return if (value == RouteOptions.DirectionsServiceQuantities.UnitSystem.IMPERIAL) {
            "IMPERIAL"
        } else "METRIC"
    }
}
