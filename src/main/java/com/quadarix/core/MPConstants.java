/*
 * Shared z-index values and ranges for layering map content, plus precompiled regular expressions
 * for ids, URLs, placeholders and text cleanup used within the package.
 */
package com.quadarix.core;

import android.util.Range;

import java.util.regex.Pattern;

public class MPConstants {

    /**
     * 30500 lies between the 2D model range (up to 30000) and the location marker range (from
     * 31000), so the polyline falls above models and below markers in z order.
     */
    public static final int ZINDEX_FOR_DIRECTIONS_POLYLINE = 30500;
    public static final int ZINDEX_FOR_BUILDING_OUTLINE_HIGHLIGHT = 19000;
    public static final int ZINDEX_FOR_LOCATION_OUTLINE_HIGHLIGHT = 20000;
    public static final int ZINDEX_FOR_DIRECTIONS_MARKERS = 41000;
    /**
     * Unlike the other single values, 34000 lies inside the location marker range.
     */
    @Deprecated
    public static final int ZINDEX_FOR_LOCATION_MARKERS = 34000;
    public static final int ZINDEX_FOR_POSITIONING_ACCURACY_CIRCLE = 42000;
    /**
     * 43000 equals the upper bound of the all-content range, so the positioning marker takes its
     * topmost value.
     */
    public static final int ZINDEX_FOR_POSITIONING_MARKER = 43000;

    public static final int ZINDEX_RANGE_FOR_FLOORPLAN_POLYGON = 18000;



    public static final Range<Integer> ZINDEX_RANGE_FOR_ALL_QUADARIX_CONTENT = new Range<>(1000,43000);
    public static final Range<Integer> ZINDEX_RANGE_FOR_QUADARIX_TILE_LAYERS = new Range <>(1000, 10000);
    public static final Range<Integer> ZINDEX_RANGE_FOR_POLYGON_OVERLAYS = new Range<>(11000,17000);
    public static final Range<Integer> ZINDEX_RANGE_FOR_2D_MODELS = new Range<>(21000,30000);
    public static final Range<Integer> ZINDEX_RANGE_FOR_LOCATION_MARKERS = new Range<>(31000,40000);

    static final Pattern HEX_ID_PATTERN = Pattern.compile("[0-9a-fA-F]{24}");


    static final Pattern IMAGE_EXTENSION_PATTERN = Pattern.compile("webp+|png+|jpg+|jpeg+");

    static final Pattern NAME_PLACEHOLDER_PATTERN = Pattern.compile("\\{\\{[nN]ame\\}\\}");

    static final Pattern ROOM_ID_PLACEHOLDER_PATTERN = Pattern.compile("\\{\\{[rR]oom[iI]d\\}\\}|\\{\\{[eE]xternal[iI]d\\}\\}");

    /**
     * Matches scale= right after a ? or &, so it finds the parameter as a query field.
     */
    static final Pattern SCALE_PARAM_PATTERN = Pattern.compile("[\\?\\&]{1}scale=");

    static final Pattern INTEGER_PATTERN = Pattern.compile("[-]?[0-9]+");

    static final Pattern COMMA_PATTERN = Pattern.compile(",", Pattern.LITERAL);

    /**
     * Matches runs of two or more whitespace characters, or any run of tabs; a single space does
     * not match.
     */
    static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s{2,}|\\t+");

    static final Pattern STEP_TYPE_PATTERN = Pattern.compile("steps|elevator|escalator");

    static final Pattern BASE_URL_PATTERN = Pattern.compile("(http[s]?://[\\w-.]+[/])");

    public static final Pattern IMAGE_ENDPOINT = Pattern.compile("^(?:https?:\\/\\/)?(?:[^@\\/\\n]+@)?(?:www\\.)?(?:image|media)(?:.dev)?.mapsindoors([^:\\/?\\n]+).*");
}
