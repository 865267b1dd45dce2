/*
 * A Timber debug tree that passes only warn, error and other priorities on to the platform log and
 * drops the rest before DebugTree sees them.
 */
package app.logging

import android.util.Log
import timber.log.Timber

open class FilteringLogTree : Timber.DebugTree() {
    companion object {
        /**
         * Any value outside the five named levels, including Log.ASSERT, maps to 'A'.
         */
        fun priorityLetter(priority: Int): Char {
            return when (priority) {
                Log.VERBOSE -> 'V'
                Log.DEBUG -> 'D'
                Log.INFO -> 'I'
                Log.WARN -> 'W'
                Log.ERROR -> 'E'
                else -> 'A'
            }
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Debug, info and verbose lines are dropped
        when (priorityLetter(priority)) {
            'D' -> return
            'E' -> super.log(priority, tag, message, t)
            'I' -> return
            'V' -> return
            else -> super.log(priority, tag, message, t)
        }
    }
}
