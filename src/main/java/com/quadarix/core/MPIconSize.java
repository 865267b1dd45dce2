package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A class representing an icon size in pixels.
 */
public class MPIconSize {

    @SerializedName("width")
    private final int width;

    @SerializedName("height")
    private final int height;

    /**
     * Creates an instance of MPIconSize.
     *
     * @param width Integer indicating the width of the icon in pixels.
     * @param height Integer indicating the height of the icon in pixels.
     */
    public MPIconSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means a subclass instance never equals a plain MPIconSize, even with
        // the same width and height.
        if (o == null || getClass() != o.getClass()) return false;

        MPIconSize that = (MPIconSize) o;
        return width == that.getWidth() && height == that.getHeight();
    }

    /**
     * Get the height of the icon in pixels.
     *
     * @return Integer indicating the height of the icon in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the width of the icon in pixels.
     *
     * @return Integer indicating the width of the icon in pixels.
     */
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal sizes share a hash code.
        return Objects.hash(width, height);
    }

    /**
     * Scale the icon size with the provided scale factor.
     * @param scale Float scale factor.
     * @return An MPIconSize with the scaled dimensions
     */
    public MPIconSize scaleUp(Float scale) {
        // The cast truncates toward zero. For example, 15 by 10 scaled by 1.5 gives 22 by 15. A
        // null scale throws NullPointerException on unboxing.
        return new MPIconSize((int)(width*scale), (int)(height*scale));
    }

    @Override
    public String toString() {
        return "MPIconSize{" +
                "Width=" + width +
                ", Height=" + height +
                '}';
    }
}
