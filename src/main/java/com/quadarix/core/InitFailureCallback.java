/*
 * When a check fails, calls MapControl.checkInitialized with no arguments and adds nothing else.
 */
package com.quadarix.core;

public final class InitFailureCallback implements Checks.FailureCallback {

    @Override
    public void onFailure() {
        MapControl.checkInitialized();
    }
}
