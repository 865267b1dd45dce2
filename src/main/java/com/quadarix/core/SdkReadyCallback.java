/*
 * Calls RuleChangeNotifier.prepare each time the ready listener's onResult fires.
 */
package com.quadarix.core;

public final class SdkReadyCallback implements MPReadyListener {
    @Override
    public final void onResult() {
        RuleChangeNotifier.prepare();
    }
}
