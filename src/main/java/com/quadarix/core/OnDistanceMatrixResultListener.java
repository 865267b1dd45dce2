/*
 * Gives the matrix response or an error; both may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

import com.quadarix.core.errors.MIError;

public interface OnDistanceMatrixResultListener {
    void onDistanceMatrixResult(@Nullable MPDistanceMatrixResponse response, @Nullable MIError error);
}
