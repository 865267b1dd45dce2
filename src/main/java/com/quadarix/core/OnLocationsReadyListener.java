/*
 * Gives either the locations or an error; both may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;
import java.util.List;

/**
 * Result of an asynchronous locations query.
 */
public interface OnLocationsReadyListener {
    void onLocationsReady(@Nullable List<MPLocation> locations, @Nullable MIError error);
}
