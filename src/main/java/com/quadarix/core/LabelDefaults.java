/*
 * Label layout defaults: three spacings computed once at class load from the default icon height,
 * plus the collision handling mode.
 */
package com.quadarix.core;

abstract class LabelDefaults
{
    static final int largeSpacing;
    static final int mediumSpacing;
    static final int smallSpacing;

    // Spacings are multiples of the default icon height
    static {
        MPIconSize size = DefaultIconSize.defaultIconSize;
        largeSpacing = size.getHeight() * 4;
        mediumSpacing = size.getHeight() * 3;
        smallSpacing = size.getHeight() * 3;
    }

    static final MPCollisionHandling collisionHandling = MPCollisionHandling.REMOVE_LABEL_FIRST;
}
