/*
 * Holds the request code, result code and optional intent returned to an activity.
 */
package activity

import android.content.Intent

data class ActivityResult(
  val requestCode: Int,
  val resultCode: Int,
  val data: Intent?,
)
