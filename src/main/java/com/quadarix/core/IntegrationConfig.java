/*
 * Gson target for an integrations object. It holds the two settings objects read from the
 * "ciscodna" and "indooratlas3" keys, and either getter returns null when its key is absent.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class IntegrationConfig {

    @SerializedName("ciscodna")
    private MPCiscoDNAConfig ciscoDnaConfig;

    @SerializedName("indooratlas3")
    private MPIndoorAtlasConfig indoorAtlasConfig;

    public IntegrationConfig() {
    }

    public MPCiscoDNAConfig getCiscoDnaConfig() {
        return ciscoDnaConfig;
    }

    public MPIndoorAtlasConfig getIndoorAtlasConfig() {
        return indoorAtlasConfig;
    }
}
