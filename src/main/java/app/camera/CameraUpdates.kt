/*
 * Collects static helpers behind one companion object: wrappers that build map CameraUpdate
 * objects through CameraUpdateFactory and rethrow a RemoteException as RemoteCallException, a
 * shared factory delegate slot that getFactory reads, argument checks that throw on bad input, a
 * duration unit conversion and a URI-to-text conversion that hides address details. The only
 * shared state is cameraUpdateFactory, which callers must assign before getFactory is called. Each
 * other helper works only on its arguments.
 */
package app.camera

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import java.util.Objects
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate as CameraUpdateFactoryDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException as RemoteCallException
import content.ContentRequest
import content.requesthandler.ContentRequestHandler
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import resources.ResourceProvider as ResourceHelper

open class CameraUpdates {

    companion object {
        /**
         * Mutable shared slot that starts null; getFactory throws until some caller assigns it,
         * and nothing here resets it.
         */
        @JvmField
        var cameraUpdateFactory: CameraUpdateFactoryDelegate? = null

        @JvmStatic
        fun createResourceHelper(context: Context): ResourceHelper {
            return ResourceHelper(context.getResources())
        }

        @JvmStatic
        public fun ContentRequestHandler.throwUnhandledRequest(contentRequest: ContentRequest): Nothing {
            throw IllegalStateException(("Unable to handle " + contentRequest).toString())
        }

        @JvmStatic
        public fun ContentRequestHandler.checkRequest(contentRequest: ContentRequest) {
            // Returns normally only when canHandle accepts the request; otherwise
            // throwUnhandledRequest throws an IllegalStateException whose message ends with the
            // request's toString.
            if (!this.canHandle(contentRequest)) {
                this.throwUnhandledRequest(contentRequest)
                throw NullPointerException()
            }
        }

        @JvmStatic
        public fun digit(chunkSize: Int) {
            // Rejects zero and negatives, so digit(0) throws IllegalArgumentException with a
            // message ending in 0, while digit(1) returns normally.
            if (!(chunkSize >= 1)) {
                val saveNotification = "Expected positive parallelism level, but got "
                val conversion: String = saveNotification.toString() + chunkSize;
                throw IllegalArgumentException(conversion.toString())
            }
        }

        @JvmStatic
        fun constructStartCommand(path1: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // Goes through java.util.concurrent.TimeUnit.convert, which truncates toward zero and
            // saturates at Long.MIN_VALUE or Long.MAX_VALUE; for example 1500 milliseconds
            // converted to seconds gives 1.
            return targetUnit.toTimeUnit().convert(path1, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun toSafeString2(uri: Uri): String {
            val scheme = uri.scheme
            var ssp: String? = uri.getSchemeSpecificPart()


            if (scheme != null) {
                if (scheme.equals("tel", ignoreCase = true) ||
                    scheme.equals("sip", ignoreCase = true) ||
                    scheme.equals("sms", ignoreCase = true) ||
                    scheme.equals("smsto", ignoreCase = true) ||
                    scheme.equals("mailto", ignoreCase = true) ||
                    scheme.equals("nfc", ignoreCase = true)
                ) {
                    // Mask the address with 'x', keeping only '-', '@' and '.' characters.
                    val ret = StringBuilder(64)
                    ret.append(scheme)
                    ret.append(':')
                    if (ssp != null) {
                        for (i in 0..<ssp.length) {
                            val c = ssp.get(i)
                            if (c == '-' || c == '@' || c == '.') {
                                ret.append(c)
                            } else {
                                ret.append('x')
                            }
                        }
                    }

                    return ret.toString()
                } else if (scheme.equals("http", ignoreCase = true) ||
                    scheme.equals("https", ignoreCase = true) ||
                    scheme.equals("ftp", ignoreCase = true) ||
                    scheme.equals("rtsp", ignoreCase = true)
                ) {
                    // Truncate url at third '/'.
                    val builder = StringBuilder("//").append(uri.host ?: "")
                    // A port of -1 means none was given and adds nothing; a missing host leaves
                    // just '//', so host h with port 8080 becomes //h:8080/... after the scheme.
                    ssp = builder.append(if (uri.port != -1) ":" + uri.port else "").append("/...").toString()
                }
            }

            // Append scheme and ssp.
            val ret = StringBuilder(64)

            // Other schemes, and the rewritten web schemes, reach this point; a null scheme drops
            // the prefix and a null part adds nothing, so both null give an empty string.
            scheme?.let {
                ret.append(it)
                ret.append(':')
            }
            ssp?.let { ret.append(it) }

            return ret.toString()
        }

        @JvmStatic
        fun newCameraPosition(cameraPosition: CameraPosition?): CameraUpdate {
            // The !! turns a null argument into a NullPointerException before the factory is
            // reached; the three builders below do the same.
            try {
                // The library's factory builds the update; a RemoteException is rethrown wrapped in
                // RemoteCallException, and the same pattern follows below.
                return CameraUpdateFactory.newCameraPosition(cameraPosition!!)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLng(latLng: LatLng?): CameraUpdate {
            try {
                return CameraUpdateFactory.newLatLng(latLng!!)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLngBounds(bounds: LatLngBounds?, padding: Int): CameraUpdate {
            try {
                return CameraUpdateFactory.newLatLngBounds(bounds!!, padding)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLngZoom(latLng: LatLng?, zoom: Float): CameraUpdate {
            try {
                return CameraUpdateFactory.newLatLngZoom(latLng!!, zoom)
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun getFactory(): CameraUpdateFactoryDelegate {
            // requireNonNull throws NullPointerException with the message below while the slot is
            // unset, so the later !! cannot fail.
            val delegate: CameraUpdateFactoryDelegate? =
                cameraUpdateFactory
            Objects.requireNonNull(delegate, "CameraUpdateFactory is not initialized")
            return delegate!!
        }
    }
}
