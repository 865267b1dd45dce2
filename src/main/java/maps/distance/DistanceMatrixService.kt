/*
 * Builds a Distance Matrix request URL from origin and destination points, then runs the HTTP call
 * on a new thread. The request carries headers with the app's package name and, when one can be
 * computed, the SHA-1 of its signing certificate, taken from PackageSignatures. A CallbackHandler
 * wraps the caller's listener, so getMatrix returns at once and results arrive through that
 * handler. The `client` property exposes whichever OkHttpClient the last getMatrix call obtained.
 */
package maps.distance

import app.binding.CallbackHandler
import app.bridge.FetchRunnable
import app.http.RequestSender
import com.quadarix.mapbox.services.HttpClient

import android.content.Context

import com.quadarix.core.MPDistanceMatrixServiceInterface
import com.quadarix.core.MPPoint
import com.quadarix.core.MPUriTemplate
import com.quadarix.core.OnDistanceMatrixResultListener

import java.util.Locale

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * `client` is null until the first getMatrix call assigns activeClient.
 */
class DistanceMatrixService(val mContext: Context, val apiKey: String) : MPDistanceMatrixServiceInterface, RequestSender {
    var activeClient: OkHttpClient? = null
    override val client: OkHttpClient? get() = activeClient

    override fun getMatrix(
        origins: List<MPPoint>,
        destinations: List<MPPoint>,
        avoids: List<String>,
        excludes: List<String>,
        canceled: Boolean,
        listener: OnDistanceMatrixResultListener
    ) {
        // The placeholders are filled from `vars`, and the response language is fixed to English.
        val template = MPUriTemplate("https://maps.googleapis.com/maps/api/distancematrix/json?origins={origins}&destinations={destinations}&language=en")
        val vars = mutableMapOf<String, String>()
        vars["origins"] = formatPoints(origins)
        vars["destinations"] = formatPoints(destinations)
        // The API key is appended after template expansion, so it is not part of the template.
        val queryUrl = template.generate(vars) + "&key=$apiKey"
        val responseListener = CallbackHandler(this, listener)
        // The HTTP client is shared and created on first use, so every instance refers to the
        // same one.
        activeClient = HttpClient.getClient()
        val requestBuilder = Request.Builder()
        requestBuilder.url(queryUrl)
        // These two headers let the API match a key restricted to this Android app's package and
        // signing certificate.
        requestBuilder.header("X-Android-Package", mContext.packageName)
        val sha1 = PackageSignatures.getSigningCertSha1(
            mContext.packageManager,
            mContext.packageName
        )
        // If no hash is available, the certificate header is left off and only the package header
        // is sent.
        if (sha1 != null) {
            requestBuilder.header("X-Android-Cert", sha1)
        }
        // Each call starts its own thread, and the outcome reaches the caller through
        // responseListener.
        Thread(FetchRunnable(this, requestBuilder.build(), 2, responseListener)).start()
    }

    companion object {
        // Joins the points as "lat,lng" pairs separated by '|'
        @JvmStatic
        fun formatPoints(list: List<MPPoint>): String {
            // Example: points (1.5, 2.25) and (3, 4) give
            // "1.50000000,2.25000000|3.00000000,4.00000000"; Locale.ROOT keeps '.' as the decimal
            // separator, and an empty list throws at list[0].
            val sb = StringBuilder()
            sb.append(String.format(Locale.ROOT, "%.8f,%.8f", list[0].lat, list[0].lng))
            val size = list.size
            for (i in 1 until size) {
                sb.append('|').append(
                    String.format(
                        Locale.ROOT,
                        "%.8f,%.8f",
                        list[i].lat,
                        list[i].lng
                    )
                )
            }
            return sb.toString()
        }
    }
}
