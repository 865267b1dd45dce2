/*
 * A synchronous read, so callers get the value without suspending.
 */
package app.dependencies

import app.api.HelloApiResponse

/** The hello response that is current; null before the first one has come. */
fun interface StateValueGetter {
    fun get(): HelloApiResponse?
}
