package app.camera

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import app.net.LoggingCallback
import checks.PreconditionUtils
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import content.ContentRequest
import handlers.ContentRequestHandler
import helpers.ListHelper
import maps.listener.CameraUpdateFactoryDelegate
import remote.RemoteCallException
import resources.ResourceHelper
import util.threads.TimeUnit2

open class CameraUpdates {

    companion object {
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
            if (!this.canHandle(contentRequest)) {
                // throwUnhandledRequest never returns, so the following throw is never reached.
                this.throwUnhandledRequest(contentRequest)
                throw NullPointerException()
            }
        }

        @JvmStatic
        public fun digit(chunkSize: Int) {
            // Rejects zero and negatives; 1 is the smallest level accepted.
            if (!(chunkSize >= 1)) {
                val saveNotification = "Expected positive parallelism level, but got "
                val conversion: String = saveNotification.toString() + chunkSize;
                throw IllegalArgumentException(conversion.toString())
            }
        }

        @JvmStatic
        fun constructStartCommand(path1: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long {
            // Conversion uses TimeUnit semantics: going to a coarser unit truncates, and overflow
            // saturates at Long bounds.
            return targetUnit.timeUnit.convert(path1, sourceUnit.timeUnit)
        }

        @JvmStatic
        fun toSafeString2(uri: Uri): String {
            val scheme = uri.scheme
            var ssp: String? = uri.getSchemeSpecificPart()


            if (scheme != null) {
                // Scheme checks ignore case, so "TEL:" is masked the same way as "tel:".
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
                        // For example tel:555-1234 becomes tel:xxx-xxxx; only '-', '@' and '.'
                        // survive.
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
                    // For web schemes ssp is replaced by host, optional port and a fixed "/..."
                    // tail, so path and query never appear.
                    ssp = ListHelper.appendTruncated(if (uri.port != -1) ":" + uri.port else "", "/...", builder)
                }
            }

            // Append scheme and ssp.
            val ret = StringBuilder(64)

            // A URI with no scheme prints just its scheme-specific part, with no leading colon.
            scheme?.let {
                ret.append(it)
                ret.append(':')
            }
            ssp?.let { ret.append(it) }

            return ret.toString()
        }

        @JvmStatic
        fun newCameraPosition(cameraPosition: CameraPosition?): LoggingCallback {
            try {
                // Each factory call may throw RemoteException, which is rethrown wrapped in
                // RemoteCallException; the same pattern follows below.
                return LoggingCallback(getFactory().newCameraPosition(cameraPosition))
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLng(latLng: LatLng?): LoggingCallback {
            try {
                return LoggingCallback(getFactory().newLatLng(latLng))
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLngBounds(bounds: LatLngBounds?, padding: Int): LoggingCallback {
            try {
                return LoggingCallback(getFactory().newLatLngBounds(bounds, padding))
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun newLatLngZoom(latLng: LatLng?, zoom: Float): LoggingCallback {
            try {
                return LoggingCallback(getFactory().newLatLngZoom(latLng, zoom))
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }

        @JvmStatic
        fun getFactory(): CameraUpdateFactoryDelegate {
            // The delegate is read once into a local, so a concurrent change of the field cannot
            // slip between the check and the return.
            val delegate: CameraUpdateFactoryDelegate? =
                cameraUpdateFactory
            // Fails with this message while cameraUpdateFactory has not been set.
            PreconditionUtils.checkNotNull(delegate, "CameraUpdateFactory is not initialized")
            return delegate!!
        }
    }
}
