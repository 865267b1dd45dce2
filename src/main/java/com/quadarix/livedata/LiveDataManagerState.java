/*
 * Plain enum of connection states with no fields or behavior.
 */
package com.quadarix.livedata;

public enum LiveDataManagerState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
}
