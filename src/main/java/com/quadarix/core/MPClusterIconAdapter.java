/*
 * Implementations return one bitmap for a whole cluster's list of locations.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Draws the icon of a cluster of locations.
 */
public interface MPClusterIconAdapter {
    Bitmap getImage(List<MPLocation> locations);
}
