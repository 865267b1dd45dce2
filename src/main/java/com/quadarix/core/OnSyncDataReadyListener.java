/*
 * A null error means the sync succeeded.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;
import com.quadarix.core.errors.MIError;

public interface OnSyncDataReadyListener {
    void onSyncReady(@Nullable MIError error);
}
