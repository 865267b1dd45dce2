package com.quadarix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the given user roles in a collection, indexed by their key.
 * */
public class MPUserRoleCollection {

    // original roles map
    private HashMap rolesByKey = new HashMap();

    /**
     * The constructor for user roles collection object
     * */
    public MPUserRoleCollection(List roles) {

        Iterator iter = roles.iterator();

        while(iter.hasNext()) {
            // Throws ClassCastException for any element that is not an MPUserRole.
            MPUserRole role = (MPUserRole) iter.next();
            // If two roles share a key, the later one replaces the earlier.
            this.rolesByKey.put(role.getKey(), role);
        }
    }

    /**
     * Getter for the user role from current collection, by provided key
     * */
    public MPUserRole getUserRole(String key) {
        return (MPUserRole) this.rolesByKey.get(key);
    }

    /**
     * Getter for the collection of user roles
     * */
    public List<MPUserRole> getUserRoles() {
        // Returns a new list, so changes to it do not affect the collection. The order follows the
        // HashMap and is not fixed.
        return new ArrayList<>(rolesByKey.values());
    }
}
