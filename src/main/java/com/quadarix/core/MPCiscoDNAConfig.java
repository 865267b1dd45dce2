/*
 * Holds a Gson-mapped tenant id and an optional priority for a position provider. A missing
 * priority ranks as Integer.MAX_VALUE.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

public class MPCiscoDNAConfig implements MPPositionProviderConfig {

    @SerializedName("ciscoDnaSpaceTenantId")
    private String tenantId;
    @SerializedName("priority")
    private Integer priority;

    @Override
    public int getPriority() {
        return priority != null ? priority : Integer.MAX_VALUE;
    }

    public String getTenantId() {
        return tenantId;
    }
}
