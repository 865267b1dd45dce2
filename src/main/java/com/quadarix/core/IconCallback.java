/*
 * A single-method callback reporting a prepared file's path or an error.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

/**
 * Told when an icon or model file is ready at its path.
 */
public interface IconCallback {
    /**
     * Either argument may be null.
     */
    void onLoaded(@Nullable String path, @Nullable MIError error);
}
