/*
 * Tile size levels pairing sizes 256, 512 and 1024 with labels; only size has a getter.
 */
package com.quadarix.core;

enum TileSize {
    X1(256, "X1"),
    X2(512, "X2"),
    X4(1024, "X4");


    private final String label;
    private final int size;

    TileSize(int size, String label) {
        this.size = size;
        this.label = label;
    }

    public int getSize() {
        return size;
    }
}
