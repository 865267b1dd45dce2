/*
 * Callback that receives a result and an error in one call; either may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

import com.quadarix.core.errors.MIError;

interface ResultErrorListener {
    public void onResultReady2( @Nullable Object result, @Nullable MIError error );
}
