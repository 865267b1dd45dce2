/*
 * The four connection phases a subscription client reports through
 * onSubscriptionClientStateChanged.
 */
package com.quadarix.livedata;

public enum SubscriptionClientState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
}
