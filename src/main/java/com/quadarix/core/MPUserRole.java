package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * The representation of the specific user role,
 * the product of the MPUserRoleCollection
 *
 */
public class MPUserRole {

    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private final String name;

    /**
     * @exclude
     * The main constructor for creation of the a user role representative object
     */
    public MPUserRole(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Key for this role
     * */
    public String getKey() {
        return this.id;
    }

    /**
     * Value for this role
     * */
    public String getValue() {
        return this.name;
    }

    /**
     * Validate that this role is equal to role in the parameter
     * */
    public boolean isEqualTo(MPUserRole role) {
        // Only names are compared, never ids; a null role throws.
        return isEqualTo(role.getValue());
    }

    /**
     * Validate that this role's value matches the given role value, ignoring case and treating spaces as dashes
     * */
    public boolean isEqualTo(String role) {
        boolean result = false;

        if (role != null && name != null) {
            // "Staff Member" equals "staff-member" and "STAFF MEMBER". A null on either side gives
            // false.
            result = name.toLowerCase(Locale.ROOT).replace(" ", "-").equalsIgnoreCase(role.toLowerCase(Locale.ROOT).replace(" ", "-"));
        }

        return result;
    }
}
