/*
 * Gives the ready map control or an error.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

public interface OnMapControlReadyListener {
    void onMapControlReady(@Nullable MapControl mapControl, @Nullable MIError error);
}
