/*
 * Gson-mapped holder for one flag read from the eventLoggingEnabled key. The flag is false when
 * the key is absent.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

public class LoggingConfig {

    @SerializedName("eventLoggingEnabled")
    private boolean eventLoggingEnabled;

    public LoggingConfig() {
    }

    public boolean isEventLoggingEnabled() {
        return eventLoggingEnabled;
    }

    public void setEventLoggingEnabled(boolean eventLoggingEnabled) {
        this.eventLoggingEnabled = eventLoggingEnabled;
    }
}
