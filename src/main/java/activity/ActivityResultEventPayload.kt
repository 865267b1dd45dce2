package activity

import android.content.Intent

/**
 * Request code, result code and the intent with which an Activity result was returned.
 */
data class ActivityResultEventPayload(
  val requestCode: Int,
  val resultCode: Int,
  val data: Intent?,
)
