/*
 * One callback receives a result and an error, each of which may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

/**
 * A result with its error, as the response adapters receive it.
 */
public interface ResultCallback {
    void onResult(@Nullable Object result, @Nullable MIError error);
}
