/*
 * Generic form of the result-plus-error callbacks, where T is the result type.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

/**
 * A result of type T with its error, the error being null on success.
 */
public interface OnResultAndDataReadyListener<T> {
    void onResult(@Nullable T result, @Nullable MIError error);
}
