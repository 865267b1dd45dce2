/*
 * Single-method callback that receives an MIError; it can be given as a lambda.
 */
package com.quadarix.livedata;

import com.quadarix.core.errors.MIError;

public interface OnErrorListener {
    void onError(MIError error);
}
