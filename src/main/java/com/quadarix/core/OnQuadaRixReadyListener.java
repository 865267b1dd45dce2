/*
 * A null error means the load succeeded.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

public interface OnQuadaRixReadyListener {
    void onQuadaRixReady(@Nullable MIError error);
}
