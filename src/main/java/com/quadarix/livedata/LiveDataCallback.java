/*
 * Declares the one callback that delivers a list of live-data results or an error.
 */
package com.quadarix.livedata;

import com.quadarix.core.errors.MIError;

import java.util.List;

public interface LiveDataCallback {

    public void onResult(List results, MIError error);
}
