/*
 * Calls the stored listener if one is set, then clears it whenever clearOnInvoke is true.
 */
package com.quadarix.core

class ListenerSingletonUnit<T : Any?>(private val clearOnInvoke: Boolean) : ListenerSingleton<T, Unit>() {
    override operator fun invoke(invocation: T.() -> Unit) {
        if (listener != null) {
            invocation(listener as T)
        }
        if (clearOnInvoke) {
            listener = null
        }
    }
}
