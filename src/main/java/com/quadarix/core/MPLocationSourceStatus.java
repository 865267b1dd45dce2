/*
 * The stages a location source goes through, from not initialized to available or unavailable.
 */
package com.quadarix.core;

public enum MPLocationSourceStatus {
    NOT_INITIALIZED, INITIALISING, AVAILABLE, UNAVAILABLE
}
