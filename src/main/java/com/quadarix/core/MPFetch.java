/*
 * A single no-argument get; the implementation decides how and when the value is made.
 */
package com.quadarix.core;

/**
 * Produces a value when it is asked for, so that costly values are made only when needed.
 */
public interface MPFetch<T> {
    T get();
}
