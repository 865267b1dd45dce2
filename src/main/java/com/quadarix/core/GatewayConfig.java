package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

class GatewayConfig {

    @SerializedName("backendUrls")
    private String[] backendUrls;

    @SerializedName("authRequired")
    private boolean authRequired;

    @SerializedName("authIssuer")
    private String authIssuer;

    @SerializedName("authClients")
    private List<Object> authClients;

    @SerializedName("sessionToken")
    private String sessionToken;


    /**
     * Returns the first backend URL.
     *
     * @return The first entry of the backend URLs.
     */
    public String getBackendUrl() {
        // Throws if backendUrls is missing or empty; only the first entry is ever used.
        return backendUrls[0];
    }

    /**
     * Returns an MPAuthDetails instance built from the auth fields
     *
     * @return the MPAuthDetails instance for this gateway.
     */
    public MPAuthDetails getAuthDetails() {
        MPAuthDetails authDetails = new MPAuthDetails();
        authDetails.setAuthClients(authClients);
        authDetails.setAuthIssuer(authIssuer);
        authDetails.setAuthRequired(authRequired);
        return authDetails;
    }

    /**
     * Returns the session token.
     *
     * @return The session token included in the gateway response.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Only URLs and the session token are shown; the auth fields are left out.
     */
    @Override
    public String toString() {
        return "MPGateway{" +
                "mBackendUrls=" + Arrays.toString(backendUrls) +
                ", mSessionToken='" + sessionToken + '\'' +
                '}';
    }
}
