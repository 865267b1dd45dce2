/*
 * Reports a source's new status together with that source's numeric id.
 */
package com.quadarix.core;

public interface MPLocationSourceOnStatusChangedListener {
    void onStatusChanged(MPLocationSourceStatus status, int sourceId);
}
