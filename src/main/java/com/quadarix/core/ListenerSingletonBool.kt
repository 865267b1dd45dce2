/*
 * Calls the one stored listener, if any, and discards its Boolean result.
 */
package com.quadarix.core

class ListenerSingletonBool<T : Any?>(private val clearOnInvoke: Boolean) : ListenerSingleton<T, Boolean>() {
    override operator fun invoke(invocation: T.() -> Boolean) {
        if (listener != null) {
            invocation(listener as T)
            // The listener is cleared only after it was present and actually called.
            if (clearOnInvoke) {
                listener = null
            }
        }
    }
}
