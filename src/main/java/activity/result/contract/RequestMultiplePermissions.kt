/*
 * Requests Android runtime permissions through an activity result. createIntent packs the
 * permission names into a request intent. getSynchronousResult can answer without launching
 * anything when nothing needs asking. parseResult turns the returned names and grant codes into a
 * map from each permission to whether it was granted.
 */
package activity.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

/**
 * An [ActivityResultContract] to request permissions.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    /**
     * If all requested permissions are already granted the contract may now fulfill the request with a
     * [SynchronousResult].
     */
    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        // An empty request is answered at once with an empty map, so no intent is launched.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
        // Returning null tells the caller to launch the intent, and a single permission not yet
        // granted is enough to cause this.
        if (!allGranted) {
            return null
        }
        // Every key maps to true here, so [CAMERA, RECORD_AUDIO] gives {CAMERA=true,
        // RECORD_AUDIO=true}.
        val grantedMap = input.associateWith { true }
        return SynchronousResult(grantedMap)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
            val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            if (grantResults != null && permissions != null) {
                // zip pairs names and codes by position and stops at the shorter array, so a name
                // without a matching grant code is dropped from the map.
                return permissions.zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
            }
        }
        // A result code other than RESULT_OK, a null intent or a missing extra all yield an empty
        // map.
        return emptyMap()
    }

    companion object {
        const val EXTRA_PERMISSIONS: String = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS: String = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        const val ACTION_REQUEST_PERMISSIONS: String = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
    }
}
