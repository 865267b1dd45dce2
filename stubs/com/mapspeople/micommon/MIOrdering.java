// Stand-in for the map maker's micommon library (not the real library): sort query results by a
// text property.
package com.mapspeople.micommon;

public class MIOrdering {
    private final String key;
    private final boolean ascending;

    public MIOrdering(String key, boolean ascending) {
        this.key = key;
        this.ascending = ascending;
    }

    public String getKey() { return key; }

    public boolean isAscending() { return ascending; }
}
