/*
 * Passes the caller's intent through unchanged as the launch intent, then wraps the returned
 * result code and data intent in an ActivityResult.
 */
package activity.result.contract

import android.content.Context
import android.content.Intent
import activity.result.ActivityResult

/**
 * An [ActivityResultContract] to start an activity for a result.
 */
class StartActivityForResultContract
    : ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(intent, resultCode)
    }
}
