/*
 * Forwards to Timber under many synonymous names. Each name maps to the debug, info, warning or
 * error level and adds no tag of its own.
 */
package logging

import timber.log.Timber

/**
 * The app's logger: each call goes to the trees planted in Timber. [logger] and [tree] are the
 * same object, for callers that reach it through them.
 */
object Log2 {
    /**
     * Returns the object itself, so Log2.logger.d(...) and Log2.d(...) are the same call.
     */
    @JvmStatic
    val logger: Log2 get() = this

    @JvmStatic
    val tree: Log2 get() = this

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun logMessage(message: String) = Timber.d(message)

    @JvmStatic
    fun d(message: String) = Timber.d(message)

    @JvmStatic
    fun logInfo(message: String) = Timber.i(message)

    @JvmStatic
    fun logError(message: String) = Timber.e(message)

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun i(message: String) = Timber.i(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun w(message: String) = Timber.w(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    /**
     * The only entry that passes a throwable, so its stack trace reaches the trees.
     */
    @JvmStatic
    fun error(t: Throwable, message: String) = Timber.e(t, message)
}
