/*
 * Keeps a map from request code to callback. request stores the callback under a fresh code and
 * asks the system, and handleResult removes the callback and invokes it. Both methods are
 * synchronized on the object.
 */
package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Asks for runtime permissions, one request code a request, and hands each answer to the callback
 * of its request. The activity passes its onRequestPermissionsResult on to [handleResult].
 */
object PermissionRequester {
    private val pending = HashMap<Int, PermissionResultCallback>()
    /**
     * Starts at 100 and rises by one with each request.
     */
    private var nextRequestCode = 100

    @JvmStatic
    @Synchronized
    fun request(activity: Activity, permission: String, callback: PermissionResultCallback) {
        val requestCode = nextRequestCode++
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /** An answer for a request code that was not asked here is ignored. */
    @JvmStatic
    @Synchronized
    fun handleResult(grantResults: IntArray, requestCode: Int) {
        // Removing the entry makes each callback fire at most once. An empty result array counts
        // as denied, and a single denial among several results denies the whole request.
        pending.remove(requestCode)?.onResult(
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        )
    }
}

/** Told whether a requested permission was granted; this one takes the answer as it is. */
open class PermissionResultCallback {
    open fun onResult(granted: Boolean) {}
}
