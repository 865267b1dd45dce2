/*
 * Authentication settings model: Gson binds the client list, issuer and required flag, and setters
 * can replace each one after deserialization.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MPAuthDetails {

    @SerializedName("authClients")
    private List<Object> authClients;

    @SerializedName("authIssuer")
    private String authIssuer;

    /**
     * Primitive, so an absent key reads as false.
     */
    @SerializedName("authRequired")
    private boolean authRequired;

    /**
     * Raw List parameter; element types are not checked on assignment.
     */
    public void setAuthClients(List authClients) {
        this.authClients = authClients;
    }

    public List<Object> getAuthClients() {
        return this.authClients;
    }

    public String getAuthIssuer() {
        return this.authIssuer;
    }

    public boolean isAuthRequired() {
        return this.authRequired;
    }

    public void setAuthIssuer(String authIssuer) {
        this.authIssuer = authIssuer;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }
}
