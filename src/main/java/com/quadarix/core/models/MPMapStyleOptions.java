/*
 * Holds the JSON text unchanged; nothing here checks that it parses.
 */
package com.quadarix.core.models;

/**
 * A map style for a map adapter, given as the style's JSON.
 */
public class MPMapStyleOptions {
    private final String json;

    public MPMapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
