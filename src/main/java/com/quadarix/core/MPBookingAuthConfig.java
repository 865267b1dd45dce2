package com.quadarix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper class to configure how to perform authorization when interacting with the booking API.
 */
public class MPBookingAuthConfig
{
    /**
     * Get the access token for this configuration object, if available.
     */
    @Nullable
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Get the tenant ID for this configuration object, if available.
     */
    @Nullable
    public String getProviderTenantId()
    {
        return providerTenantId;
    }

    private final String accessToken;
    private final String providerTenantId;

    /**
     * Either value may be null; the Builder always supplies a non-null access token.
     */
    public MPBookingAuthConfig(@Nullable String accessToken, @Nullable String tenantID)
    {
        this.accessToken = accessToken;
        this.providerTenantId = tenantID;
    }

    /**
     * The access token is required at construction; the tenant ID stays null unless set.
     */
    public static class Builder
    {
        private final String accessToken;
        private String providerTenantId = null;

        /**
         * Construct a builder for an access token.
         *
         * @param accessToken The access token
         */
        public Builder(@NonNull String accessToken)
        {
            this.accessToken = accessToken;
        }

        /**
         * Create the configuration object as configured in the Builder
         *
         * @return A new MPBookingAuthConfig
         */
        @NonNull
        public MPBookingAuthConfig build()
        {
            return new MPBookingAuthConfig(accessToken, providerTenantId);
        }

        /**
         * Sets the provider tenant ID to use for authorization.
         *
         * @param tenant The tenant ID
         * @return The Builder object, for chaining calls
         */
        public Builder setProviderTenantId(@NonNull String tenant)
        {
            this.providerTenantId = tenant;
            return this;
        }
    }
}
