/*
 * Keeps listeners in a set whose add, remove and clear each lock on that set; subclasses supply
 * invoke.
 */
package com.quadarix.core;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public abstract class ListenerCollection<T, Y> implements ListenerInvoker<T, Y> {
    private final Set listeners = new HashSet();

    public final boolean add(T item) {
        boolean add;
        synchronized (this.listeners) {
            // HashSet ignores duplicates, so adding a present listener returns false.
            add = this.listeners.add(item);
        }
        return add;
    }

    public final void clear() {
        synchronized (this.listeners) {
            this.listeners.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Returns the backing set, not a copy; code iterating it should lock on the set, or add,
     * remove and clear can run during the iteration.
     */
    public final Set<T> getListeners() {
        return this.listeners;
    }

    public final boolean remove(T item) {
        boolean remove;
        synchronized (this.listeners) {
            remove = this.listeners.remove(item);
        }
        return remove;
    }
}
