/*
 * A single call carrying only the error.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

/**
 * Told once when a load or task has finished; the error is null on success.
 */
public interface OnResultReadyListener {
    void onResultReady(@Nullable MIError error);
}
