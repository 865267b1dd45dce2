package com.quadarix.core;

import java.util.Locale;

/**
 * Data types of {@link MPLocation} classes.
 */
public enum MPLocationBaseType {
    /**
     * Location of type room.
     */
    ROOM,

    /**
     * POI instance of an {@link MPLocation}.
     */
    POI,

    /**
     * Building instance of an {@link MPLocation}.
     */
    BUILDING,

    /**
     * Venue instance of an {@link MPLocation}.
     */
    VENUE,
    /**
     * Area, asset and floor location types.
     */
    AREA,
    ASSET,
    FLOOR;

    /**
     * Matches case-insensitively using Locale.ROOT so results do not depend on the device
     * language. Null gives null. Any unknown string, including "poi", maps to POI.
     */
    public static MPLocationBaseType fromString(String s) {

        if (s == null) {
            return null;
        }

        return switch (s.toLowerCase(Locale.ROOT)) {
            case "room" -> MPLocationBaseType.ROOM;
            case "building" -> MPLocationBaseType.BUILDING;
            case "venue" -> MPLocationBaseType.VENUE;
            case "area" -> MPLocationBaseType.AREA;
            case "asset" -> MPLocationBaseType.ASSET;
            case "floor" -> MPLocationBaseType.FLOOR;
            default -> MPLocationBaseType.POI;
        };
    }
}
