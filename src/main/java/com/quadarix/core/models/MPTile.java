/*
 * Immutable tile value with public final fields; the no-argument tile is 0 by 0 with null data.
 */
package com.quadarix.core.models;

/**
 * One map tile image: its size in pixels and its encoded bytes (empty for "no tile").
 */
public class MPTile {
    public final int width;
    public final int height;
    public final byte[] data;

    public MPTile() {
        this(0, 0, null);
    }

    public MPTile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
