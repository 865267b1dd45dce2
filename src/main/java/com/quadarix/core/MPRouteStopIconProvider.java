/*
 * Subclasses return the bitmap drawn at a route stop.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

/**
 * Gives the icon drawn at a stop of a route.
 */
public abstract class MPRouteStopIconProvider {
    public abstract Bitmap getImage();
}
