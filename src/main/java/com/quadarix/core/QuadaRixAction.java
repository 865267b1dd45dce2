/*
 * Check-failure callback that, by kind, runs either the primary or the secondary failure handler
 * on the held internal instance.
 */
package com.quadarix.core;

public final class QuadaRixAction implements Checks.FailureCallback {
    public final int kind;
    public final QuadaRixInternal internal;

    public QuadaRixAction(QuadaRixInternal internal, int kind) {
        this.kind = kind;
        this.internal = internal;
    }

    @Override // com.quadarix.core.Checks.FailureCallback
    public final void onFailure() {
        // Only 0 selects primary; every other value selects secondary.
        switch (this.kind) {
            case 0:
                QuadaRixInternal.handlePrimaryFailure(internal);
                return;
            default:
                QuadaRixInternal.handleSecondaryFailure(internal);
                return;
        }
    }
}
