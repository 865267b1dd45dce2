/*
 * Routes callbacks from a navigation bar, a Play services task, an input method and a
 * distance-matrix HTTP request into the supplied target. Navigation selections go as item ids into
 * a channel. The task continuation turns a result bundle into a token string or an IOException.
 * commitContent hands input-method content to the target view. The HTTP response is parsed,
 * checked element by element and reported once to an OnDistanceMatrixResultListener.
 */
package app.binding

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.gson.JsonSyntaxException
import com.quadarix.core.MPDistanceMatrixResponse
import com.quadarix.core.MPJsonParser
import com.quadarix.core.OnDistanceMatrixResultListener
import com.quadarix.core.errors.MIError
import com.quadarix.googlemaps.services.distancematrix.DistanceMatrixResponse
import app.response.ResponseListener
import maps.distance.DistanceMatrixService
import java.io.IOException
import kotlinx.coroutines.channels.SendChannel

/**
 * Adapter for several unrelated callback interfaces; target must be of the type each entry point
 * casts it to, or that entry point throws ClassCastException. (The entry points over unidentified
 * library internals (a component registrar, Mapbox's battery monitor and device location
 * provider) and a venue-found style chooser whose MapController no file declares are left out.)
 */
class CallbackHandler(
    val target: Any
) :
    NavigationBarView.OnItemSelectedListener,
    Continuation<Bundle, String>, ResponseListener {

    /**
     * The service argument is dropped; only the listener is kept as target, which is what
     * handleDistanceMatrixResponse casts to.
     */
    constructor(
        @Suppress("UNUSED_PARAMETER") service: DistanceMatrixService,
        listener: OnDistanceMatrixResultListener
    ) : this(listener)

    @Suppress("UNCHECKED_CAST")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // trySend does not suspend. The returned flag tells the navigation bar whether to show the
        // item as selected, so a full or closed channel leaves the selection as it was.
        val channel = target as SendChannel<Int>
        return channel.trySend(item.itemId).isSuccess
    }

    override fun then(
        task: Task<Bundle>
    ): String {
        // getResult rethrows an IOException the task failed with; a null bundle is treated as the
        // service being unavailable.
        val result = task.getResult(IOException::class.java)
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Keys are checked in a fixed order: a registration id wins over an unregistered value,
        // which wins over any error.
        result.getString("registration_id")?.let { registrationId ->
            return registrationId
        }
        result.getString("unregistered")?.let { unregisteredToken ->
            return unregisteredToken
        }
        val error = result.getString("error")
        // RST maps to its own INSTANCE_ID_RESET message; any other error string becomes the
        // exception message unchanged.
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        // Reached only when the bundle has none of the three keys.
        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Returns false when the permission request fails or the view leaves part of the content
     * unconsumed, and true when the view takes all of it.
     */
    fun commitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val view = target as View
        var extras = opts
        // On API 25 and above, when the grant flag is set, read permission is requested before the
        // content is passed on.
        if (Build.VERSION.SDK_INT >= 25) {
            val lacksPermission =
                (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
            if (lacksPermission) {
                try {
                    inputContentInfo.requestPermission()
                } catch (e: Exception) {
                    Log.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e
                    )
                    return false
                }
                // The caller's options are copied rather than changed before the unwrapped content
                // info is added.
                val info = inputContentInfo.unwrap() as Parcelable?
                extras = if (extras == null) Bundle() else Bundle(extras)
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
            }
        }
        val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(inputContentInfo.linkUri)
            .setExtras(extras)
            .build()
        // performReceiveContent returns the part of the payload it did not consume, so null means
        // everything was taken.
        return ViewCompat.performReceiveContent(view, payload) == null
    }


    /**
     * Delegates to handleDistanceMatrixResponse with the HTTP body and status code.
     */
    override fun onResponse(body: String?, code: Int) = handleDistanceMatrixResponse(body, code)

    fun handleDistanceMatrixResponse(
        responseString: String?,
        status: Int
    ) {
        val onDistanceMatrixResultListener = target as OnDistanceMatrixResultListener
        var distanceMatrixResponse: MPDistanceMatrixResponse? = null
        var googleMapsResponse: DistanceMatrixResponse? = null
        var error: MIError? = null
        // Only a status below 300 with a non-empty body is parsed. For example, a 404 leaves both
        // the error and the response null, so the listener receives null twice.
        if (status < 300 && !responseString.isNullOrEmpty()) {
            try {
                googleMapsResponse =
                    MPJsonParser.parse(
                        responseString,
                        DistanceMatrixResponse::class.java
                    )
            } catch (e: JsonSyntaxException) {
                // A parse failure reports error 3010 and returns at once; if the exception has no
                // message, the error passed is null.
                onDistanceMatrixResultListener.onDistanceMatrixResult(
                    null,
                    e.message?.let { MIError(3010, it) }
                )
                return
            }
            //Check the status of the response
            if (googleMapsResponse != null) {
                val googleResponseStatus = googleMapsResponse.status
                // A top-level status other than OK, in any letter case, gives error 3008 built
                // from that status and the error message.
                if (!googleResponseStatus.equals("OK", ignoreCase = true)) {
                    error =
                        MIError(
                            3008,
                            googleResponseStatus + ": " + googleMapsResponse.errorMessage
                        )
                } else {
                    // Null or empty rows leave the error null, so the response is still converted
                    // below.
                    val rows = googleMapsResponse.rows
                    if (!rows.isNullOrEmpty()) {
                        var hasGoogleError = false
                        val errorString = StringBuilder()
                        var totalElementCount = 0
                        var totalOKElementCount = 0
                        // Every element adds to the total. A non-OK element appends a line built
                        // from the top-level status and message, not from the element's own
                        // status.
                        for (drm in rows) {
                            for (dme in drm.elements) {
                                totalElementCount++
                                if (dme.status.equals("OK", ignoreCase = true)) {
                                    totalOKElementCount++
                                } else {
                                    errorString.append(googleResponseStatus)
                                        .append(": ")
                                        .append(googleMapsResponse.errorMessage)
                                        .append("\n")
                                    hasGoogleError = true
                                }
                            }
                        }
                        // An error is set only when no element is OK. Three elements with one OK
                        // give no error; two failing elements give 3008 with two lines; rows with
                        // no elements give a bare 3008.
                        error = if (totalOKElementCount <= 0 || totalElementCount <= 0) {
                            if (hasGoogleError) {
                                MIError(
                                    3008,
                                    errorString.toString()
                                )
                            } else {
                                MIError(3008)
                            }
                        } else {
                            null
                        }
                    }
                }
            }
        }
        // The response is converted only when no error was set, so the listener never gets both a
        // response and an error.
        if (error == null && googleMapsResponse != null) {
            distanceMatrixResponse = googleMapsResponse.toResponse()
        }
        onDistanceMatrixResultListener.onDistanceMatrixResult(distanceMatrixResponse, error)
    }
}
