/*
 * Single-method interface whose generate produces a value of type T.
 */
package com.quadarix.core;

public interface CustomLruCacheKey<T> {
    public abstract T generate();
}
