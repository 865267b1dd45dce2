/*
 * Single-method interface, so a lambda can receive an activity's result.
 */
package app.bridge

import android.content.Intent

/** Receives the result of an activity started for a bridge handler. */
fun interface ResultCallback {
    fun invoke(data: Intent?, resultCode: Int)
}
