/*
 * Invokes each registered listener, in no set order, on a copy taken under the lock.
 */
package com.quadarix.core

class ListenerCollectionUnit<T : Any?> : ListenerCollection<T, Unit>() {
    override operator fun invoke(invocation: T.() -> Unit) {
        val listenersSnapshot = synchronized(listeners) { HashSet(listeners) }
        for (it in listenersSnapshot.iterator()) {
            invocation(it as T)
        }
    }
}
