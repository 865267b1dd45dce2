/*
 * Holds at most one listener; set and setListener both replace it, and active reports whether one
 * is present.
 */
package com.quadarix.core;

public abstract class ListenerSingleton<T, Y> implements ListenerInvoker<T, Y> {
    private T listener;

    public final boolean active() {
        return this.listener != null;
    }

    public final T getListener() {
        return (T) this.listener;
    }

    public final void set(T listener) {
        this.listener = listener;
    }

    public final void setListener(T listener) {
        this.listener = listener;
    }
}
