/*
 * Lets map code obtain an Activity from a coroutine without holding one itself.
 */
package com.welbemex.mapspeople.dependencies

import android.app.Activity

/** Hands out the activity that the map module works with, waiting until there is one. */
interface CurrentActivityProvider {
    suspend fun getCurrentActivity(): Activity
}
