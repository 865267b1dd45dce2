/*
 * Gives either the details or an error; either may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

import com.quadarix.core.errors.MIError;

public interface OnAuthDetailsReadyListener {
    void onAuthDetailsReady(@Nullable MPAuthDetails details, @Nullable MIError error);
}
