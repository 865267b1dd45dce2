/*
 * Invokes each registered listener and ignores the Boolean each one returns.
 */
package com.quadarix.core

class ListenerCollectionBool<T : Any?> : ListenerCollection<T, Boolean>() {
    override operator fun invoke(invocation: T.() -> Boolean) {
        // Iterating a copy taken under the lock lets listeners change the set mid-call.
        val listenersSnapshot = synchronized(listeners) { HashSet(listeners) }
        for (it in listenersSnapshot.iterator()) {
            invocation(it as T)
        }
    }
}
