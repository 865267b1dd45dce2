/*
 * One no-argument callback for completion.
 */
package com.quadarix.core;

public interface MPReadyListener {
    void onResult();
}
