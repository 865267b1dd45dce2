/*
 * Two callbacks: one for success and one for failure.
 */
package com.quadarix.core;

public interface MPSuccessListener {
    void onSuccess();

    void onFailure();
}
