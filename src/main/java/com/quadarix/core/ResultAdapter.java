/*
 * Lets one target act as a check-failure callback that starts retry-failure handling, or as a
 * listener receiving an icon result and error.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class ResultAdapter implements Checks.FailureCallback, OnResultAndDataReadyListener {
    /**
     * Its type is fixed per method by the cast there.
     */
    public final Object target;

    public ResultAdapter(Object target) {
        this.target = target;
    }

    @Override // com.quadarix.core.Checks.FailureCallback
    public void onFailure() {
        QuadaRixInternal.handleRetryFailure((QuadaRixInternal) this.target);
    }

    @Override // com.quadarix.core.OnResultAndDataReadyListener
    public void onResult(Object result, MIError error) {
        MPDisplayRule.deliverIconResult((OnResultAndDataReadyListener) this.target, (IconResult) result, error);
    }
}
