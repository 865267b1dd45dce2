/*
 * Timber wrappers that tag each message with the receiver's simple class name, at debug or warning
 * level.
 */
@file:JvmName("LayerUtils")

package logging

import timber.log.Timber

/** Logs a message of the map module under the class name of the receiver (the main log). */
fun Any.logPrimary(message: String) {
    Timber.tag(javaClass.simpleName).d(message)
}

/** Logs an error or detail of the map module under the class name of the receiver. */
fun Any.logSecondary(message: String) {
    // Logs at warning level, where logPrimary logs at debug.
    Timber.tag(javaClass.simpleName).w(message)
}
