/*
 * The location passed in may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

/**
 * Told when a location is selected; returning true consumes the selection.
 */
public interface OnLocationSelectedListener {
    boolean onLocationSelected(@Nullable MPLocation location);
}
