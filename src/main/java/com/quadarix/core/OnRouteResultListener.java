/*
 * Gives the route or an error.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

public interface OnRouteResultListener {
    void onRouteResult(@Nullable MPRoute route, @Nullable MIError error);
}
